/*
 * Short toasts from a string or a string resource, skipped when the context or the text is null.
 */
package com.health.client.doctor.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtil {

	public static void showShort(Context context, String text) {
		// An empty string still shows a toast.
		if (context != null && text != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showShort(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}
}
