package com.health.doctor.api.user;

/**
 * 会员用户 - 相关接口
 */
public class IUser {

    /**
     * 根据用户ID 获取用户信息 （用户个人的详细信息）
     */
    public static final String API_USER_INFO_GET    = "/user/info/get";

    /**
     * 根据用户手机 获取用户信息 （用户个人的详细信息）
     */
    public static final String API_USER_INFO_GET_BY_PHONE    = "/user/info/get/by/phone";

    /**
     * 根据关键词 查询会员用户
     */
    public static final String API_USER_QUERY_BY_KEYWORD     = "/user/query/by/keyword";

    /**
     * 获得登录的用户(患者)信息，并查询该患者的签约详情
     */
    public static final String API_USER_SIGNED_SHOW = "/user/signed/show";

}
