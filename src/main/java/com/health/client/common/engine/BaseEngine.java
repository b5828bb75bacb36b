package com.health.client.common.engine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.antiage.AntiAgeMgr;
import com.health.client.common.engine.dao.DoctorDao;
import com.health.client.common.utils.CommonAPI;
import com.health.core.domain.common.InfoRes;

/**
 * @class BaseEngine 公共库引擎：设置、消息分发、图片加载与公共管理器。
 *
 * singleton() then init(context) once, at application start (the app's PTEngine.init does it).
 * The message looper exists from singleton() on, so screens can register before init.
 */
public class BaseEngine {

	private static final String TAG = "BaseEngine";

	private static BaseEngine sEngine = null;

	private Context mContext;
	private final BaseMsgLooper mMsgLooper = new BaseMsgLooper();
	private BaseConfig mBaseConfig;
	private HttpCommand mHttpCommand;
	private ImageLoader mImageLoader;

	private SystemMgr mSystemMgr;
	private ParamCodeMgr mParamCodeMgr;
	private HealthArchivesMgr mHealthArchivesMgr;
	private HealthCareMgr mHealthCareMgr;
	private BloodChartMgr mBloodChartMgr;
	private AntiAgeMgr mAntiAgeMgr;

	public static synchronized BaseEngine singleton() {
		if (sEngine == null) {
			sEngine = new BaseEngine();
		}
		return sEngine;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

		mBaseConfig = new BaseConfig(mContext);
		mHttpCommand = new HttpCommand(TAG);
		mHttpCommand.init(mContext);

		mImageLoader = new ImageLoader();
		mImageLoader.init(mContext);

		DoctorDao.getInstance().init(mContext);

		mSystemMgr = new SystemMgr();
		mSystemMgr.init(mContext);

		mParamCodeMgr = new ParamCodeMgr();
		mParamCodeMgr.init(mContext);

		mHealthArchivesMgr = new HealthArchivesMgr();
		mHealthArchivesMgr.init(mContext);

		mHealthCareMgr = new HealthCareMgr();
		mHealthCareMgr.init(mContext);

		mBloodChartMgr = new BloodChartMgr();
		mBloodChartMgr.init(mContext);

		mAntiAgeMgr = new AntiAgeMgr();
		mAntiAgeMgr.init(mContext);
	}

	public BaseMsgLooper getMsgLooper() {
		return mMsgLooper;
	}

	public BaseConfig getBaseConfig() {
		return mBaseConfig;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public SystemMgr getSystemMgr() {
		return mSystemMgr;
	}

	public ParamCodeMgr getParamCodeMgr() {
		return mParamCodeMgr;
	}

	public HealthArchivesMgr getHealthArchivesMgr() {
		return mHealthArchivesMgr;
	}

	public HealthCareMgr getHealthCareMgr() {
		return mHealthCareMgr;
	}

	/**
	 * The records of a patient for the health-data screens (the same manager as the charts use).
	 */
	public BloodChartMgr getBloodChartNewMgr() {
		return mBloodChartMgr;
	}

	public AntiAgeMgr getAntiAgeMgr() {
		return mAntiAgeMgr;
	}

	/**
	 * True when an app token is stored.
	 */
	public boolean isAuth() {
		return !TextUtils.isEmpty(mBaseConfig.getToken());
	}

	/**
	 * Gets an app token (GET CommonAPI.API_OAUTH_TOKEN_GET, reply InfoRes&lt;String&gt; whose info
	 * is the token) and stores it in BaseConfig; HttpCommand sends it with every later request.
	 */
	public int doAuth() {
		HttpCommand.OnResponseListener listener = new HttpCommand.OnResponseListener() {
			@Override
			public void onResponse(int requestId, int result, Object body) {
			}

			@Override
			public void afterResponse(int requestId, int result, Object body, Bundle cmdContextInfo) {
				if (result == HttpCommand.OK) {
					InfoRes<String> res = (InfoRes<String>) body;
					if (res != null && !TextUtils.isEmpty(res.getInfo())) {
						mBaseConfig.setToken(res.getInfo());
					}
				} else {
					Log.e(TAG, "auth failed: " + cmdContextInfo.getString(HttpCommand.KEY_ERROR_CODE));
				}
			}
		};
		return mHttpCommand.runGet(CommonAPI.API_OAUTH_TOKEN_GET, null,
				new TypeToken<InfoRes<String>>() {}.getType(), listener, null);
	}
}
