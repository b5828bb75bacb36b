package com.health.doctor.api.doctor;

/**
 * 医生账户
 */
public class IAccount {
	
	// 登录
	public static final String API_ACCOUNT_LOGIN = "/account/login";

	// 验证码发送
	public static final String API_ACCOUNT_CODE_SEND = "/account/code/send";


	// 注销
	public static final String API_ACCOUNT_LOGOUT = "/account/logout";
}
