/*
 * Server path for getting an OSS token, kept as a constant.
 */
package com.health.doctor.api.system;

public class IOss {
	
	public static final String API_OSS_TOKEN_GET = "/oss/token/get";
	
}
