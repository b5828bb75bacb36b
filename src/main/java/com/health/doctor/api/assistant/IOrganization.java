package com.health.doctor.api.assistant;

/*
 * 机构
 */
public class IOrganization {
	
	// 机构 - 地区显示
	public static final String API_ORGANIZATION_AREA_SHOW = "/organization/area/show";
	
	// 机构显示
	public static final String API_ORGANIZATION_SHOW = "/organization/show";
	
	// 机构 - 菜单显示
	public static final String API_ORGANIZATION_MENU_SHOW = "/organization/menu/show";

}
