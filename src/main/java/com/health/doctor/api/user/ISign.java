package com.health.doctor.api.user;

/**
 * 签约 - 相关接口
 */
public class ISign {

    /**
     * 获取签约申请数
     */
    public static final String API_SIGN_APPLY_NUM_GET        = "/sign/apply/num/get";

    /**
     * 医生确认 接受或拒绝患者签约请求
     */
    public static final String API_SIGN_CONFIRM = "/sign/confirm";

    /**
     * 患者查看所有签约列表
     */
    public static final String API_SIGN_USER_APPLY_SHOW = "/sign/user/apply/show";
}
