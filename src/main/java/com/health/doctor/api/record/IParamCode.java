/*
 * Holds the server path for showing parameter codes as a constant.
 */
package com.health.doctor.api.record;

public class IParamCode {

	// 参数码显示
	public static final String API_PARAM_CODE_SHOW = "/param/code/show";
	
}
