/*
 * Server paths for showing a record, a record set, and a record set page by page.
 */
package com.health.doctor.api.record;

public class IRecord {

	// 记录显示
	public static final String API_RECORD_SHOW = "/record/show";
	
	// 记录集显示
	public static final String API_RECORD_SET_SHOW = "/record/set/show";
	
	// 记录集按分页显示
	public static final String API_RECORD_SET_SHOW_BY_PAGING = "/record/set/show/by/paging";
}
