package com.health.doctor.api.assistant;

/*
 * 药品
 */
public class IDrug {

	// 药品 - 菜单显示
	public static final String API_DRUG_MENU_SHOW = "/drug/menu/show";
	
	// 药品 - 新闻显示
	public static final String API_DRUG_NEWS_SHOW = "/drug/news/show";
}
