package com.health.client.doctor.utils;

import android.util.Log;

/**
 * Debug log, written when Utils.LOG_LEVEL has the DEBUG bit (2).
 */
public class LogUtil {

	private static final int DEBUG = 2;

	public static void d(String tag, String msg) {
		if ((Utils.LOG_LEVEL & DEBUG) == DEBUG) {
			Log.d(tag, msg);
		}
	}
}
