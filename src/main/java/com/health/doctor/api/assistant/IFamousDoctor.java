package com.health.doctor.api.assistant;

/**
 * 名医
 */
public class IFamousDoctor {
	
	// 名医 - 地区显示
	public static final String API_FAMOUSDOCTOR_AREA_SHOW = "/famousDoctor/area/show";
	
	// 名医 - 菜单显示
	public static final String API_FAMOUSDOCTOR_MENU_SHOW = "/famousDoctor/menu/show";
	
}
