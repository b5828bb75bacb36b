package com.health.doctor.api.user;

/**
 * 问卷 - 相关接口
 */
public class ISurvey {

    /**
     * 根据问卷guid获取最新版本问卷
     */
    public static final String API_SURVEY_NEWEST_SHOW   = "/survey/newest/show";

    /**
     * 获取某用户对某问卷的回答
     */
    public static final String API_SURVEY_ANSWER_SHOW = "/survey/answer/show";
}
