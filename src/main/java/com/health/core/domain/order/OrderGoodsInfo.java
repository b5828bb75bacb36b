package com.health.core.domain.order;

import java.io.Serializable;

/**
 * One good of an order; goodsId is the consult id.
 */
public class OrderGoodsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String goodsId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
