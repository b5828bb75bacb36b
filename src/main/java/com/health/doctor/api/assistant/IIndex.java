package com.health.doctor.api.assistant;

/**
 * 首页
 */
public class IIndex {
	
	// 首页 - 菜单显示
	public static final String API_INDEX_MENU_SHOW = "/index/menu/show";
	
	// 首页 - 新闻显示
	public static final String API_INDEX_NEWS_SHOW = "/index/news/show";

}
