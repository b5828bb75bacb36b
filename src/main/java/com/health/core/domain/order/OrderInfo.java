/*
 * Holds an order id and its goods list, in which each good carries only a goods id.
 */
package com.health.core.domain.order;

import java.io.Serializable;
import java.util.List;

/**
 * A member-service order and its goods.
 */
public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderId;
    /**
     * Stored and returned as the same list, so callers share it; it is null until set.
     */
    private List<OrderGoodsInfo> orderGoodsList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public List<OrderGoodsInfo> getOrderGoodsList() {
        return orderGoodsList;
    }

    public void setOrderGoodsList(List<OrderGoodsInfo> orderGoodsList) {
        this.orderGoodsList = orderGoodsList;
    }
}
