package com.health.doctor.api.system;

/*
 * 即时通讯
 */
public class IInstantMessaging {

	// 即时通讯历史记录显示
	public static final String API_IM_HISTORY_SHOW = "/im/history/show";
	
	// 即时通讯用户账户获取
	public static final String API_IM_USER_ACCOUNT_GET = "/im/user/account/get";
	
	// 即时通讯医生令牌获取
	public static final String API_IM_USER_TOKEN_GET = "/im/doctor/token/get";
}
