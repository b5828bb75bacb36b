/*
 * Wraps one InstitutionInfo as a list row, passing the row type on to BaseItem; recordItem is
 * public.
 */
package com.health.client.doctor.bean;

import com.health.client.common.item.BaseItem;

/**
 * A list row holding one institution.
 */
public class InstitutionInfoItem extends BaseItem {

    public InstitutionInfo recordItem;

    public InstitutionInfoItem(InstitutionInfo info, int type) {
        super(type);
        recordItem = info;
    }
}
