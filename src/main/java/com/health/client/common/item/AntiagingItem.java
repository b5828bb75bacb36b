package com.health.client.common.item;

import com.health.client.common.healthrecord.item.AntiAgingShareInfo;
import com.health.core.domain.antiAging.AntiAgingInfo;

/**
 * An anti-aging card in a chat: a shared plan section, or a plan with its process state.
 */
public class AntiagingItem extends BaseItem {

    public AntiAgingShareInfo mAntiAgingShareInfo;
    public AntiAgingInfo mAntiAgingInfo;
    public String processState;

    public AntiagingItem(AntiAgingShareInfo info, int type) {
        super(type);
        mAntiAgingShareInfo = info;
    }

    public AntiagingItem(AntiAgingInfo info, String processState, int type) {
        super(type);
        mAntiAgingInfo = info;
        this.processState = processState;
    }
}
