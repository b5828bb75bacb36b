/*
 * Relative server paths for listing the ranges of education, marriage status, ethnic group and
 * profession, plus a range looked up by code.
 */
package com.health.doctor.api.record;

public class IRange {

	// 范围学历显示
	public static final String API_RANGE_EDUCATION_SHOW = "/range/education/show";
	
	// 范围婚姻状况显示
	public static final String API_RANGE_MARRIAGE_SHOW = "/range/marriage/show";
	
	// 范围民族显示
	public static final String API_RANGE_NATION_SHOW = "/range/nation/show";
	
	// 范围职业显示
	public static final String API_RANGE_PROFESSION_SHOW = "/range/profession/show";
	
	// 范围代码显示
	public static final String API_RANGE_CODE_SHOW = "/range/code/show";
	
}
