package com.health.doctor.api.user;

/**
 * 用户 服务订单  相关接口
 */
public class IOrder {

    /**
     * 获取用户服务订单列表
     */
    public static final String API_ORDER_SHOW                     = "/order/show";

}
