package com.health.doctor.api.assistant;

/**
 * 医生助手
 */
public class IAssistant {
	
	// 医生助手搜索显示
	public static final String API_ASSISTANT_SEARCH_SHOW = "/assistant/search/show";

}
