/*
 * Sends app-level requests through the HttpCommand that BaseMgr.init creates, so init must run
 * before any request method. requestAddFeedBack posts the user's text with the current user id and
 * ignores the reply. initOss fetches temporary storage credentials and, once a successful reply
 * arrives, builds the OSS client kept in the oss field. getOss returns null until that reply has
 * arrived, and each request method returns the int given back by runPost or runGet.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.HttpCommand;
import com.health.client.doctor.engine.PTEngine;
import com.health.core.domain.common.BaseRes;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.oss.StsInfo;
import com.health.core.domain.system.FeedbackInfo;

/**
 * @class 通用管理
 *
 */
public class CommonMgr extends BaseMgr{

	/**
	 * Set only from the initOss callback and replaced on each successful token reply.
	 */
	private OSS oss;

	public OSS getOss() {
		return oss;
	}

	public CommonMgr() {
		super(CommonMgr.class.getSimpleName());
	}
	@Override
	public void init(Context context) {
		super.init(context);
	}

	@Override
	public void uninit() {
		super.uninit();
	}

	/**
	 * 意见反馈
	 * @param content
	 * @return
	 */
	public int requestAddFeedBack(String content){
		// Both callbacks are empty, so the outcome of the feedback request is not acted on here.
		HttpCommand.OnResponseListener listener = new HttpCommand.OnResponseListener() {
			@Override
			public void onResponse(int requestId, int result, Object responseObject) {

			}

			@Override
			public void afterResponse(int requestId, int result, Object responseObject, Bundle cmdContextInfo) {

			}
		};

		FeedbackInfo mFeedbackInfo = new FeedbackInfo();
		mFeedbackInfo.setContent(content);
		// The uid is read from the user manager at send time and converted to text.
		mFeedbackInfo.setUid(String.valueOf(PTEngine.singleton().getUserMgr().getUid()));
		return mRPCClient.runPost("/system/feedback/add", null, mFeedbackInfo, BaseRes.class, listener);
	}

	/**
	 * 初始化OSS
	 * @return
	 */
	public int initOss(final Context context){
		HttpCommand.OnResponseListener listener = new HttpCommand.OnResponseListener() {
			@Override
			public void onResponse(int requestId, int result, Object responseObject) {

			}

			@Override
			public void afterResponse(int requestId, int result, Object responseObject, Bundle cmdContextInfo) {
				// Only result 0 builds a client; any other result leaves oss as it was.
				if(result == 0){
					// Unchecked cast that relies on runGet having parsed the body as
					// InfoRes<StsInfo>, as the TypeToken below requests.
					InfoRes<StsInfo> mStsInfoRes = (InfoRes<StsInfo>)responseObject;
					StsInfo mStsInfo = mStsInfoRes.getInfo();
					String mSecurityToken = mStsInfo.getSecurityToken();
					String mAccessKeySecret = mStsInfo.getAccessKeySecret();
					String mAccessKeyId = mStsInfo.getAccessKeyId();


					OSSCredentialProvider mOSSCredentialProvider = new OSSStsTokenCredentialProvider(mAccessKeyId,
							mAccessKeySecret, mSecurityToken);
					oss = new OSSClient(context, "https://oss-cn-shanghai.aliyuncs.com", mOSSCredentialProvider);
				}

			}
		};

		// The anonymous TypeToken subclass keeps the full generic type, so the reply is parsed as
		// InfoRes<StsInfo> rather than a raw InfoRes.
		return mRPCClient.runGet("/oss/token/get", null, new TypeToken<InfoRes<StsInfo>>() {}.getType(), listener, null);
	}

}
