/*
 * Reads and writes single typed values in a named, app-private SharedPreferences file, which
 * getPreferences opens afresh on every call. save chooses the editor method from the runtime type
 * of the value and writes it synchronously with commit, the getters return the stored value or the
 * caller's default, and clear empties the whole named file.
 */
package com.health.client.doctor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	
	public static void save(Context context, String prefName, String key, Object obj){
		SharedPreferences sp = getPreferences(context, prefName);
		SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
		// A null key, a null value, or a value of a type other than String, Integer, Long, Float
		// or Boolean stores nothing, but commit below still runs as an empty write.
		if (key != null && obj != null) {
			if (obj instanceof String)
				editor.putString(key, (String) obj);
			if (obj instanceof Integer)
				editor.putInt(key, (Integer) obj);
			if (obj instanceof Long)
				editor.putLong(key, (Long) obj);
			if (obj instanceof Float)
				editor.putFloat(key, (Float) obj);
			if (obj instanceof Boolean)
				editor.putBoolean(key, (Boolean) obj);
		}
		// commit writes on the calling thread before returning, so the getters see the new value
		// as soon as save returns.
		editor.commit();		
	}
	
	public static String getString(Context context, String prefName, String key, String defVaule) {
		SharedPreferences sp = getPreferences(context, prefName);
		// Android's getters throw ClassCastException if the key holds a value of another type,
		// e.g. reading with getString a key that save stored as an Integer.
		return sp.getString(key, defVaule);
	}
	
	public static Integer getInteger(Context context, String prefName, String key, int defVaule) {
		SharedPreferences sp = getPreferences(context, prefName);
		return sp.getInt(key, defVaule);
	}

	public static Long getLong(Context context, String prefName, String key, long defVaule) {
		SharedPreferences sp = getPreferences(context, prefName);
		return sp.getLong(key, defVaule);
	}	

	public Float getFloat(Context context, String prefName, String key, float defVaule) {
		SharedPreferences sp = getPreferences(context, prefName);
		return sp.getFloat(key, defVaule);
	}	
	
	public static Boolean getBoolean(Context context, String prefName, String key, boolean defVaule) {
		SharedPreferences sp = getPreferences(context, prefName);
		return sp.getBoolean(key, defVaule);
	}
	
	private static SharedPreferences getPreferences(Context context, String prefName){
		// MODE_PRIVATE keeps the file to this app, and the same prefName reaches the same file
		// from any Context of the app.
		return context.getSharedPreferences(prefName,Context.MODE_PRIVATE);
	}

	public static void clear(Context context, String prefName) {
		SharedPreferences sp = getPreferences(context, prefName);
		SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
		// Removes every key in this named file, not just the ones one caller wrote.
		editor.clear();
		editor.commit();
	}
}
