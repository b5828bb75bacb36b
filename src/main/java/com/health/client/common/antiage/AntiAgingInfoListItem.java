/*
 * Carries one plan for a list row: the view type goes to BaseItem, and the second constructor also
 * records the row's position in the inherited position field.
 */
package com.health.client.common.antiage;

import com.health.client.common.item.BaseItem;
import com.health.core.domain.antiAging.AntiAgingInfo;

/**
 * 抗衰方案列表的一行：一个方案，或（无方案时）新建方案的一行。
 */
public class AntiAgingInfoListItem extends BaseItem {

    public AntiAgingInfo mAntiAgingInfo;

    public AntiAgingInfoListItem(AntiAgingInfo info, int type) {
        super(type);
        mAntiAgingInfo = info;
    }

    public AntiAgingInfoListItem(AntiAgingInfo info, int type, int position) {
        this(info, type);
        this.position = position;
    }
}
