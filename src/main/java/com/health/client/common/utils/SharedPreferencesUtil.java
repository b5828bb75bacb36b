/*
 * Opens the named private preferences file afresh on every call; save writes one value and commits
 * it at once, getString reads a string back, falling back to defValue when the key is missing.
 */
package com.health.client.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	/**
	 * Writes obj with the put that matches its class (String, Integer, Long, Float, Boolean).
	 * A null key or value writes nothing.
	 */
	public static void save(Context context, String prefName, String key, Object obj) {
		SharedPreferences.Editor editor = getPreferences(context, prefName).edit();
		// A value of any other class, such as Double, matches no branch and writes nothing, but
		// the commit below still runs.
		if (key != null && obj != null) {
			if (obj instanceof String) {
				editor.putString(key, (String) obj);
			} else if (obj instanceof Integer) {
				editor.putInt(key, (Integer) obj);
			} else if (obj instanceof Long) {
				editor.putLong(key, (Long) obj);
			} else if (obj instanceof Float) {
				editor.putFloat(key, (Float) obj);
			} else if (obj instanceof Boolean) {
				editor.putBoolean(key, (Boolean) obj);
			}
		}
		// commit writes synchronously on the calling thread; its boolean result is ignored.
		editor.commit();
	}

	public static String getString(Context context, String prefName, String key, String defValue) {
		return getPreferences(context, prefName).getString(key, defValue);
	}

	private static SharedPreferences getPreferences(Context context, String prefName) {
		// MODE_PRIVATE: the file belongs to this app only.
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}
}
