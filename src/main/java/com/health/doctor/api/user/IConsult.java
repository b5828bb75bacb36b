package com.health.doctor.api.user;

/**
 * 咨询相关
 */
public class IConsult {

    /**
     * 获取咨询信息
     */
    public static final String API_CONSULT_INFO_GET = "/consult/info/get";

    /**
     * 根据 会话ID 获取咨询信息
     */
    public static final String API_CONSULT_INFO_GET_BY_DISCUSSION = "/consult/info/get/by/discussion";

    /**
     * 获取普通 有效 会话 IM_PIPE
     */
    public static final String API_CONSULT_PIPE_VALID_GET = "/consult/pipe/valid/get";

    /**
     * 获取记录显示信息 根据普通会话Id
     */
    public static final String API_CONSULT_PIPE_SHOW = "/consult/pipe/show";

    /**
     * 更新 IM_PIPE 信息
     */
    public static final String API_CONSULTPIPE_UPDATE = "/consult/pipe/update";

    /**
     * 更新 IM_PIPE 未读消息数
     */
    public static final String API_CONSULTREMINDER_UPDATE = "/consult/reminder/update";

    /**
     * 获取IMPIPE列表
     */
    public static final String API_CONSULT_PIPE_GET_BY_CONSULT = "/consult/pipe/get/by/consult";

}
