package com.health.doctor.api.workshop;

/**
 * 医生提醒 相关接口
 */
public class IReminder {

    /**
     * 添加 一条 工作计划提醒（一对多）
     */
    public static final String API_REMINDER_ADD         = "/reminder/add";

    /**
     * 工作计划提醒状态改变，提醒状态由正常 改为 已处理/ 关闭通知
     */
    public static final String API_REMINDER_UPDATE      = "/reminder/update";

    /**
     * 删除 一条 工作计划提醒
     */
    public static final String API_REMINDER_DELETE      = "/reminder/delete";

    /**
     * 获取提醒列表
     */
    public static final String API_REMINDER_SHOW        = "/reminder/show";
}
