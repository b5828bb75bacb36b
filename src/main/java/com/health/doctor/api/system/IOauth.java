/*
 * Server path for getting an OAuth token, kept as a constant.
 */
package com.health.doctor.api.system;

public class IOauth {
	
	public static final String API_OAUTH_TOKEN_GET = "/oauth/token/get";
	
}
