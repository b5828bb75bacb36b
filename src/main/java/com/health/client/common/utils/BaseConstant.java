package com.health.client.common.utils;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

public class BaseConstant {

	/**
	 * Remote pictures are URLs and start with this; anything else is a local file path.
	 */
	public static String OSS_URL_HEAD = "http";

	/**
	 * error_code of a reply that never reached the server (no connection, timeout).
	 */
	public static final String ERROR_CODE_CONNECT = "EC000";

	/**
	 * The view holder of the "more" row at the end of a list.
	 */
	public static class MoreItemHolder {
		public ProgressBar progressBar;
	}

	public static void showTipInfo(Context context, String info) {
		if (context != null && !TextUtils.isEmpty(info)) {
			Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the failure of a reply message, from its "error_code".
	 */
	public static void showError(Context context, Message msg) {
		String errorCode = msg == null ? null : msg.getData().getString("error_code", null);
		if (ERROR_CODE_CONNECT.equals(errorCode)) {
			showTipInfo(context, "网络连接失败，请检查网络");
		} else if (TextUtils.isEmpty(errorCode)) {
			showTipInfo(context, "请求失败");
		} else {
			showTipInfo(context, "请求失败（" + errorCode + "）");
		}
	}
}
