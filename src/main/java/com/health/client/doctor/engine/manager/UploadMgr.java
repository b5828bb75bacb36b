/*
 * Holds an OSS client built from temporary STS credentials. initOss sends a GET for a token
 * through the inherited RPC client. Its listener builds the client from the returned key id,
 * secret and security token only when the reply's error code is 0. Until such a reply arrives,
 * getOss returns null, so uploads must wait for the token request to finish.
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
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.oss.StsInfo;

public class UploadMgr extends BaseMgr {

		/**
		 * Returns the client assigned in initOss's callback, which is null before the first
		 * successful token reply.
		 */
		public OSS getOss() {
			return oss;
		}

		private OSS oss;
		
		public UploadMgr(){
			super("UploadMgr");
		}
		
		@Override
		public void init(Context context){
			super.init(context);
		}
		
		@Override
		public void uninit() {
			super.uninit();
		}
		
		/**
		 * Returns runGet's request id at once, before any reply. The client is assigned later in
		 * afterResponse, and each successful call replaces the previous client with one holding
		 * the new credentials.
		 */
		public int initOss(final Context context){
			HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener()
			{
				@Override
				public void onResponse(int iRequestID, int iErrorCode, Object respNotice)
				{
					
				}

				@Override
				public void afterResponse(int iRequestID, int iErrorCode, Object respNotice, Bundle cmdContextInfo)
				{
					if (iErrorCode == 0)
					{
						InfoRes<StsInfo> mStsInfoRes = (InfoRes<StsInfo>)respNotice;
						StsInfo mStsInfo = mStsInfoRes.getInfo();
						
						String securitytoken = mStsInfo.getSecurityToken();
						String accesskeyid = mStsInfo.getAccessKeyId();
						String accesskeysecret = mStsInfo.getAccessKeySecret();
						
						OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accesskeyid, accesskeysecret, securitytoken);
						oss = new OSSClient(context, "https://oss-cn-shanghai.aliyuncs.com", credentialProvider);
					}
				}
			};
			int requestID = 0;
			requestID = mRPCClient.runGet("/oss/token/get", null, new TypeToken<InfoRes<StsInfo>>(){}.getType(), onResponseListener, null); 
			
			return requestID; 
		} 
}
