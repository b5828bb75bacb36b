/*
 * A list model that carries a publish time string and stores the given id in the id field
 * inherited from BaseItem. update changes only the time and keeps the same instance.
 */
package com.health.client.doctor.view;

import com.health.client.common.item.BaseItem;

public class HealthNewsNTimeItem extends BaseItem {
    public String publishTime;

    public HealthNewsNTimeItem(int viewType, String publishTime, long id) {
        super(viewType);
        this.publishTime = publishTime;
        this.id = id;
    }

    public void update(String publishTime) {
        this.publishTime = publishTime;
    }
}
