/*
 * Picks one push channel by device brand, switches the others off through PushUtils and registers
 * the chosen channel together with its RongPushClient hook. It stores the resulting client id in
 * the engine's Config. The returned int tells the caller which channel was picked.
 */
package com.health.client.doctor.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.push.PushUtils;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.push.RongPushClient;

import java.util.HashMap;

public class DeviceUtil {
	private Context mContext;

	public DeviceUtil(Context context) {
		mContext = context;
	}

	/**
	 * 按手机品牌注册推送
	 *
	 * @return
	 */
	public int registerPush() {
		// "Xiaomi" in any case stores the MiPush registration id and returns 3; "Huawei" in any
		// case or exactly lowercase "honor" requests a token and returns 4 without storing a
		// client id here; any other brand uses Getui, stores its client id and returns 2.
		PushUtils pushUtils = new PushUtils(mContext);
		Config config = PTEngine.singleton().getConfig();

		if (Build.BRAND.equalsIgnoreCase("Xiaomi")) { //小米手机推送
			pushUtils.disableGetuiPush();
			pushUtils.disableHuaweiPush();
			pushUtils.enableXiaomiPush();
			MiPushClient.registerPush(mContext, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
			RongPushClient.registerMiPush(mContext, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
			String regId = MiPushClient.getRegId(mContext);
			config.setPushClientId(regId);
			Log.d("DeviceUtil--cid", android.os.Build.BRAND + "  " + regId);
			return 3;
		} else if (android.os.Build.BRAND.equalsIgnoreCase("Huawei") || android.os.Build.BRAND.equals("honor")) { //华为手机推送
			pushUtils.disableGetuiPush();
			pushUtils.disableXiaomiPush();
			pushUtils.enableHuaweiPush();
			com.huawei.android.pushagent.api.PushManager.requestToken(mContext);
			RongPushClient.registerHWPush(mContext);
			return 4;
		} else {
			pushUtils.disableXiaomiPush();
			pushUtils.disableHuaweiPush();
			pushUtils.enableGetuiPush();

			PushManager gtPushManager = PushManager.getInstance();
			gtPushManager.initialize(mContext);

			String cid = gtPushManager.getClientid(mContext);
			config.setPushClientId(cid);
			Log.d("DeviceUtil--cid", android.os.Build.BRAND + cid);
			return 2;
		}
	}

	public boolean registerStepService(){
		modelBrandMap();
		return true;
	}
	private HashMap<String,String> modelBrandMap(){
		HashMap<String,String> modelMap=new HashMap<String, String>();
		modelMap.put("SM-G935V", "Samsung");

		return modelMap;
	}
}
