/*
 * Server path for updating the push client, kept as a constant.
 */
package com.health.doctor.api.system;

public class IPush {

	//	推送客户端更新
	public static final String API_PUSH_CLIENT_UPDATE = "/push/client/update";
}
