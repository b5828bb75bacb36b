package com.health.client.doctor.engine.manager;

import android.content.Context;

import com.health.client.common.engine.HttpCommand;

/**
 * @class BaseMgr 管理基类。
 *
 */
public class BaseMgr {

	private static final String TAG = "BaseMgr";
	protected HttpCommand mRPCClient;
	private String mTaskName;
	
	protected BaseMgr(String taskName) {
		mTaskName = taskName;
	}
	
	
	/**
	 * @fn init
	 * @brief init
	 * @param context
	 * @return void
	 */
	public void init(Context context) {
		// Each call creates a fresh client named after the task.
		mRPCClient = new HttpCommand(mTaskName);
		mRPCClient.init(context);
	}
	
	/**
	 * @fn uninit
	 * @brief uninit
	 * @return void
	 */
	public void uninit() {
		// The null check lets uninit run even if init never did.
		if (mRPCClient != null)	mRPCClient.uninit();
	}
	
	
	/**
	 * @fn cancelRequest
	 * @brief cancel request
	 * @param requestID
	 * @return void
	 */
	public void cancelRequest(int requestID) {
		mRPCClient.cancel(requestID);
	}


}
