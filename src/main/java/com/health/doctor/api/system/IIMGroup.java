package com.health.doctor.api.system;

/*
 * 即时通讯分组
 */
public class IIMGroup {
	
	// 即时通讯专家分组信息获取
	public static final String API_IM_EXPERT_GROUP_INFO_GET = "/im/expert/group/info/get";
	
	// 即时通讯分组信息获取
	public static final String API_IM_GROUP_INFO_GET = "/im/group/info/get";
	
	// 即时通讯分组成员医生获取
	public static final String API_IM_GROUP_MEMBER_DOCTOR_GET = "/im/group/member/doctor/get";
	
	// 即时通讯分组显示
	public static final String API_IM_GROUP_SHOW = "/im/group/show";
	
	// 即时通讯分组用户共享显示
	public static final String API_IM_GROUP_USER_SHARE_SHOW = "/im/group/user/share/show";
	
}
