/*
 * A menu entry model with a title, a string id, an untyped list and the view type passed to
 * BaseItem. The constructor sets only the title.
 */
package com.health.client.doctor.view;

import com.health.client.common.item.BaseItem;

import java.util.List;

public class HealthMenuItem extends BaseItem {

    public String title;

    public String id;

    public List mList;

    public HealthMenuItem(String title, int viewType) {
        super(viewType);
        this.title = title;
    }

}
