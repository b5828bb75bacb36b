package com.health.doctor.api.user;

/**
 * 健康指标 - 相关接口
 */
public class IHealthIndicators {

    /**
     * 健康指标详情历史数据曲线接口获取指标单位及阈值
     */
    public static final String API_HEALTH_INDICATORS_SHOW         = "/health/indicators/show";

}
