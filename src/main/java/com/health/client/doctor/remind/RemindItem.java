package com.health.client.doctor.remind;

import com.health.client.common.item.BaseItem;

/**
 * List row model holding one label text plus the view type the adapters switch on.
 */
public class RemindItem extends BaseItem {
    public String title;

    public RemindItem(int type) {
        super(type);
    }

    public RemindItem(String title, int type) {
        super(type);
        this.title = title;
    }
}
