package com.health.doctor.api.doctor;

/**
 * 工作室
 */
public class IWorkspace {

	// 工作室显示
	public static final String API_WORKSPACE_SHOW = "/workspace/show";
	
	// 工作室用户数据最新显示
	public static final String API_WORKSPACE_USER_DATA_LATEST_SHOW = "/workspace/user/data/latest/show";

}
