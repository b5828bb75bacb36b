package com.health.doctor.api.assistant;

/*
 * 疾病
 */
public class IDisease {
	
	// 疾病 - 菜单显示
	public static final String API_DISEASE_MENU_SHOW = "/disease/menu/show";
	
	// 疾病 - 新闻显示
	public static final String API_DISEASE_NEWS_SHOW = "/disease/news/show";

}
