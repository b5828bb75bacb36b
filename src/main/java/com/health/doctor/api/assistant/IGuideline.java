package com.health.doctor.api.assistant;

/*
 * 指南
 */
public class IGuideline {

	// 指南 - 菜单显示
	public static final String API_GUIDELINE_MENU_SHOW = "/guideline/menu/show";
	
	// 指南 - 疾病显示
	public static final String API_GUIDELINE_DISEASE_SHOW = "/guideline/disease/show";
	
	// 指南 - 新闻显示
	public static final String API_GUIDELINE_NEWS_SHOW = "/guideline/news/show";
	
	// 指南 - 搜索显示
	public static final String API_GUIDELINE_SEARCH_SHOW = "/guideline/search/show";
}
