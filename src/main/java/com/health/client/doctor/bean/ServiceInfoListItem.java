/*
 * Holds an OrderInfo for a service list row, with the int passed to BaseItem as its type; a null
 * order leaves mOrderInfo null.
 */
package com.health.client.doctor.bean;

import com.health.client.common.item.BaseItem;
import com.health.core.domain.order.OrderInfo;

public class ServiceInfoListItem extends BaseItem {

    /**
     * Null when a null order is passed in.
     */
    public OrderInfo mOrderInfo;

    public String title;

    public ServiceInfoListItem(OrderInfo orderInfo, int type) {
        super(type);
        // The null check keeps the field at its default null.
        if (orderInfo != null) {
            mOrderInfo = orderInfo;
        }
    }

    public ServiceInfoListItem(OrderInfo orderInfo, int type, int position) {
        super(type);
        if (orderInfo != null) {
            mOrderInfo = orderInfo;
        }
    }

}
