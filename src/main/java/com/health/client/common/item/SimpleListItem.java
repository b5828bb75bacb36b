package com.health.client.common.item;

import android.text.TextUtils;

/**
 * A row with one text: a plain chat notice (value), or a menu entry (id, parent id, name, whether
 * it is checked).
 */
public class SimpleListItem extends BaseItem {

    public String pid;
    public String value;
    public boolean isChecked;
    private String name;

    /**
     * id must be a decimal number or empty.
     */
    public SimpleListItem(String id, String value, int type) {
        super(type);
        if (!TextUtils.isEmpty(id)) {
            this.id = Long.parseLong(id);
        }
        this.value = value;
    }

    public SimpleListItem(String id, String pid, String name, boolean isChecked, int type) {
        this(id, null, type);
        this.pid = pid;
        this.name = name;
        this.isChecked = isChecked;
    }

    public String getName() {
        return name;
    }
}
