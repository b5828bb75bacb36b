package com.health.doctor.api.workshop;

/**
 * 工作计划 相关接口
 */
public class IWorkPlan {

    /**
     * 获取 工作计划列表
     */
    public static final String API_WORKPLAN_SHOW                    = "/workplan/show";
    /**
     * 添加 工作计划
     */
    public static final String API_WORKPLAN_ADD                     = "/workplan/add";

    /**
     * 删除工作计划
     */
    public static final String API_WORKPLAN_DELETE                     = "/workplan/delete";

    /**
     * 更新 工作计划预约内容
     */
    public static final String API_WORKPLAN_UPDATE                  = "/workplan/update";

    /**
     * 查看一个计划的提醒时间列表
     */
    public static final String API_WORKPLAN_REMINDER_SHOW            = "/workplan/reminder/show";

}
