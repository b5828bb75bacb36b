package com.health.doctor.api.assistant;

/**
 * 新闻
 */
public class INews {

	// 新闻显示
	public static final String API_NEWS_SHOW = "/news/show";
	
	// 新闻 - 菜单显示
	public static final String API_NEWS_MENU_SHOW = "/news/menu/show";
	
}
