/*
 * Wraps android.util.Log behind bit flags in Utils.LOG_LEVEL. Each level bit turns on its method,
 * and the TRACE_INFO bit adds the caller's class, method, file and line to the message.
 */
package com.health.client.doctor.utils;

import android.util.Log;

public class PTLog {

	/**
	 * Each flag is its own bit, so LOG_LEVEL can combine them; INFO|ERROR, which is 20, turns on i
	 * and e only.
	 */
	private static final int VERBOSE = 1;
	private static final int DEBUG = 2;
	private static final int INFO = 4;
	private static final int WARN = 8;
	private static final int ERROR = 16;
	private static final int TRACE_INFO = 4096;

	public static void i(String tag, String msg) {
		if ((Utils.LOG_LEVEL & INFO) == INFO) {
			if ((Utils.LOG_LEVEL & TRACE_INFO) == TRACE_INFO) {
				Log.i(tag, msg + getTraceInfo());
			} else {
				Log.i(tag, msg);
			}
		}
	}

	/**
	 * Writes nothing, whatever LOG_LEVEL holds.
	 */
	public static void d(String tag, String msg) {
	}

	public static void v(String tag, String msg) {
		if ((Utils.LOG_LEVEL & VERBOSE) == VERBOSE) {
			if ((Utils.LOG_LEVEL & TRACE_INFO) == TRACE_INFO) {
				Log.v(tag, msg + getTraceInfo());
			} else {
				Log.v(tag, msg);
			}
		}
	}

	public static void e(String tag, String msg) {
		if ((Utils.LOG_LEVEL & ERROR) == ERROR) {
			if ((Utils.LOG_LEVEL & TRACE_INFO) == TRACE_INFO) {
				Log.e(tag, msg + getTraceInfo());
			} else {
				Log.e(tag, msg);
			}
		}
	}

	public static void w(String tag, String msg) {
		if ((Utils.LOG_LEVEL & WARN) == WARN) {
			if ((Utils.LOG_LEVEL & TRACE_INFO) == TRACE_INFO) {
				Log.w(tag, msg + getTraceInfo());
			} else {
				Log.w(tag, msg);
			}
		}
	}

	public static String getTraceInfo() {
		StringBuffer sb = new StringBuffer();
		// Frame 0 is getTraceInfo and frame 1 is the PTLog method, so frame 2 is its caller; with
		// three frames or fewer the result is "". Called directly, it reports the caller's caller.
		StackTraceElement[] stacks = (new Throwable()).getStackTrace();

		int stacksLen = stacks.length;

		if (stacksLen <= 2) {
			return "";
		}

		sb.append("   {at ")
				.append(stacks[2].getClassName())
				.append(".")
				.append(stacks[2].getMethodName())
				.append("(")
				.append(stacks[2].getFileName())
				.append(":")
				.append(stacks[2].getLineNumber())
				.append(")}");
		return sb.toString();

	}

}
