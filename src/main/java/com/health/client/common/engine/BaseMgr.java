/*
 * Base of the engine's managers: it holds a per-manager HttpCommand built in init under the name
 * the subclass constructor passes, and builds the patient parameter map the requests share.
 */
package com.health.client.common.engine;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * @class BaseMgr 公共管理基类：每个管理器有自己的 HttpCommand。
 */
public class BaseMgr {

	private static final String TAG = "BaseMgr";
	protected HttpCommand mRPCClient;
	protected Context mContext;
	private String mTaskName;

	protected BaseMgr(String taskName) {
		mTaskName = taskName;
	}

	public void init(Context context) {
		mContext = context;
		mRPCClient = new HttpCommand(mTaskName);
		mRPCClient.init(context);
	}

	public void uninit() {
		if (mRPCClient != null) mRPCClient.uninit();
	}

	public void cancelRequest(int requestID) {
		// Relies on init having run: before that mRPCClient is null and this call throws a
		// NullPointerException, whereas uninit checks for null first.
		mRPCClient.cancel(requestID);
	}

	/**
	 * 请求参数，含患者 userId：patientId 为空时用 BaseConfig 的患者，两者都空时不带 userId
	 */
	protected HashMap<String, Object> patientParams(String patientId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String userId = TextUtils.isEmpty(patientId) ? BaseEngine.singleton().getBaseConfig().getPatientId() : patientId;
		if (!TextUtils.isEmpty(userId)) {
			params.put("userId", userId);
		}
		return params;
	}
}
