package com.health.doctor.api.system;

/**
 * 系统
 */
public class ISystem {
	
	//	系统应用程序使用添加
	public static final String API_SYSTEM_APP_USING_ADD = "/system/app/using/add";
	
	//	系统应用程序版本最新获取
	public static final String API_SYSTEM_APP_VERSION_NEWEST_GET = "/system/app/version/newest/get";
	
	//	系统反馈添加
	public static final String API_SYSTEM_FEEDBACK_ADD = "/system/feedback/add";
	
	
}
