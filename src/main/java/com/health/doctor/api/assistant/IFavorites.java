package com.health.doctor.api.assistant;

/**
 * 收藏
 */
public class IFavorites {

	// 添加用户收藏
	public static final String API_FAVORITES_ADD = "/favorites/add";
	
	// 确认用户收藏
	public static final String API_FAVORITES_CONFIRM = "/favorites/confirm";
	
	// 删除用户收藏
	public static final String API_FAVORITES_DELETE = "/favorites/delete";
	
	// 显示用户收藏
	public static final String API_FAVORITES_SHOW = "/favorites/show";
	
}
