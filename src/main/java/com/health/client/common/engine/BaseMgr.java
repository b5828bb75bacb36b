package com.health.client.common.engine;

import android.content.Context;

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
		mRPCClient.cancel(requestID);
	}
}
