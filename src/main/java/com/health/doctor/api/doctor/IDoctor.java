package com.health.doctor.api.doctor;

/**
 * 医生
 */
public class IDoctor {
	
	// 医生头像更新
	public static final String API_DOCTOR_HEAD_PORTRAIT_UPDATE = "/doctor/head/portrait/update";

	// 医生信息获取
	public static final String API_DOCTOR_INFO_GET = "/doctor/info/get";
	
	// 医生信息更新
	public static final String API_DOCTOR_INFO_UPDATE = "/doctor/info/update";
	
	// 医生手机号更新
	public static final String API_DOCTOR_PHONE_UPDATE = "/doctor/phone/update";
	
	// 医生简介更新
	public static final String API_DOCTOR_PROFILE_UPDATE = "/doctor/profile/update";

	// 医生显示
	public static final String API_DOCTOR_SHOW = "/doctor/show";
	
	// 医生审批信息获取
	public static final String API_DOCTOR_VERIFY_INFO_GET = "/doctor/verify/info/get";
}
