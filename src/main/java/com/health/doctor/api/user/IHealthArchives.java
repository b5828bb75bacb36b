package com.health.doctor.api.user;

/**
 * 健康档案 - 相关接口
 */
public class IHealthArchives {

    /**
     * 保存健康档案异常信息 或者 新异常信息
     */
    public static final String API_HEALTH_ARCHIVES_ABNORMAL_UPDATE         = "/health/archives/abnormal/update";

    /**
     * 获取历史异常信息列表
     */
    public static final String API_HEALTH_ARCHIVES_ABNORMAL_HISTORY_SHOW     = "/health/archives/abnormal/history/show";

    /**
     * 获取家族史信息
     */
    public static final String API_HEALTH_ARCHIVES_FAMILY_HISTORY_INFO_GET   = "/health/archives/family/history/info/get";

    /**
     * 获取生育史信息
     */
    public static final String API_HEALTH_ARCHIVES_BIRTH_HISTORY_INFO_GET    = "/health/archives/birth/history/info/get";

    /**
     * 获取用户所有检查病历点
     */
    public static final String API_HEALTH_ARCHIVES_EMR_DETAILS_GET           = "/health/archives/emr/details/get";

    /**
     * 获取现病史
     */
    public static final String API_HEALTH_ARCHIVES_PRESENT_HISTORY_GET         = "/health/archives/present/history/get";

    /**
     * 获取健康档案时间线信息
     */
    public static final String API_HEALTH_ARCHIVES_RECORD_SHOW_BY_MENU        = "/health/archives/record/show/by/menu";

    /**
     * 获取健康档案时间线可展示的自定义栏目信息
     */
    public static final String API_HEALTH_ARCHIVES_SPECIAL_MENU_SHOW        = "/health/archives/special/menu/show";

    /**
     * 获取健康档案时间线 影像资料的 最新数据
     */
    public static final String API_HEALTH_ARCHIVES_IMAGE_RECORD_LAST_SHOW_BY_MENU = "/health/archives/image/record/last/show/by/menu";

    /**
     * 最新 某指标 全量数据 指标分页列表
     */
    public static final String API_HEALTH_ARCHIVES_INFO_NEWEST_GET             = "/health/archives/info/newest/get";

    /**
     * 病历摘要
     */
    public static final String API_HEALTH_ARCHIVES_SUMMA_SHOW                  = "/health/archives/summa/show";

    /**
     * 获取用户个人史信息
     */
    public static final String API_HEALTH_ARCHIVES_PERSONAL_HISTORY_INFO_GET  = "/health/archives/personal/history/info/get";

    /**
     * 获取用户月经史信息
     */
    public static final String API_HEALTH_ARCHIVES_MENSTRUAL_HISTORY_INFO_GET = "/health/archives/menstrual/history/info/get";

}
