/*
 * Server path for showing reports page by page, as a constant.
 */
package com.health.doctor.api.report;

public class IReport {

	// 报告按分页显示
	public static final String API_REPORT_SHOW_BY_PAGING = "/report/show/by/paging";
	
}
