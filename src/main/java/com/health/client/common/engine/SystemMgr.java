package com.health.client.common.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.utils.CommonAPI;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.system.AppVersionInfo;

import java.util.HashMap;

/**
 * @class SystemMgr 系统：版本检查。
 */
public class SystemMgr extends BaseMgr {

	private static final String TAG = "SystemMgr";

	public SystemMgr() {
		super("SystemMgr");
	}

	/**
	 * Asks the server for the newest app version; the screen gets the reply under
	 * CommonAPI.API_SYSTEM_APP_VERSION_NEWEST_GET as InfoRes&lt;AppVersionInfo&gt; (updateTag,
	 * description, updateUrl). Params: os "android", versionCode and versionName of this app.
	 *
	 * @param auto true for the check at start, false when the user asks; both send the same
	 *             request
	 */
	public int checkVersion(Context context, boolean auto) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("os", "android");
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			params.put("versionCode", info.versionCode);
			params.put("versionName", info.versionName);
		} catch (Exception e) {
			Log.e(TAG, "no package info: " + e);
		}
		Log.d(TAG, "checkVersion auto=" + auto);
		return mRPCClient.runGet(CommonAPI.API_SYSTEM_APP_VERSION_NEWEST_GET, params,
				new TypeToken<InfoRes<AppVersionInfo>>() {}.getType(), null, null);
	}
}
