package com.health.doctor.api.user;

/**
 * 用户会员等级 - 相关接口
 */
public class IMemberGrade {

    /**
     * 获得用户会员等级信息
     */
    public static final String API_MEMBER_GRADE_SHOW           = "/member/grade/show";

    /**
     * 获取会员经验 获取日期
     */
    public static final String API_MEMBER_GRADE_EXPERIENCE_DAY_SHOW     = "/member/grade/experience/day/show";


}
