/*
 * Uploads a local file to the "hemeixin" OSS bucket through the client held by the engine's upload
 * manager, and reports the outcome to one registered listener. initOss sets that client up through
 * the same manager that uploadFileToOss reads it from. Both SDK callbacks post their work to the
 * main thread, and both call the listener there without a null check, so setOnUploadListener has
 * to be called before an upload finishes. Success returns the two key parts to the listener;
 * failure shows a network tip for client errors, logs service error details, and then signals the
 * listener.
 */
package com.health.client.doctor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;

public class UploadUtil {
	
	public static void initOss(Context context) {
		PTEngine.singleton().getUploadMgr().initOss(context);
	}
	
	public void uploadFileToOss(final Context context, final String ossUrlMid, final String ossUrlFileName, String filePath) {
		OSS oss = PTEngine.singleton().getUploadMgr().getOss();
		// The object key is plain concatenation, so ossUrlMid must carry its own separator:
		// "avatar/" + "a.jpg" gives "avatar/a.jpg", while "avatar" + "a.jpg" gives "avatara.jpg".
		PutObjectRequest put = new PutObjectRequest("hemeixin", ossUrlMid +  ossUrlFileName, filePath);
		// 进度回调
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize,long totalSize) {
			}
		});
		// asyncPutObject returns at once; the result arrives later on an SDK worker thread through
		// the callbacks below.
		oss.asyncPutObject(put,
				new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
					@Override
					public void onSuccess(PutObjectRequest request, PutObjectResult result) {
						PTLog.d("PutObject", "UploadSuccess");
						PTLog.d("ETag", result.getETag());
						PTLog.d("RequestId", result.getRequestId());
						// The listener is posted to the main looper so that it can update views
						// directly.
						new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
						// Both parts are passed back so the caller can rebuild the same object key
						// it asked for.
						mOnUploadListener.uploadSuccess(ossUrlMid, ossUrlFileName);
						} });
					}
					@Override
					public void onFailure(PutObjectRequest request, final ClientException clientExcepion, final ServiceException serviceException) {
						// Called on the upload thread: the tip and the listener touch the screen, so they run on the main thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
						// 请求异常
						if (clientExcepion != null) {
							clientExcepion.printStackTrace();
							// Only client-side errors show the tip; a failure with only a service
							// exception is logged but shows nothing on screen.
							Constant.showTipInfo(context, R.string.native_network_excepion);
						}
						if (serviceException != null) {
							// 服务异常
							PTLog.e("ErrorCode", serviceException.getErrorCode());
							PTLog.e("RequestId", serviceException.getRequestId());
							PTLog.e("HostId", serviceException.getHostId());
							PTLog.e("RawMessage", serviceException.getRawMessage());
						}
						// Runs for either kind of failure, after the tip and the logging.
						mOnUploadListener.uploadFail();
						} });
					}
				});
	}
	
	// 获取ossFileName 后的操作
	private OnUploadListener mOnUploadListener;

	public interface OnUploadListener {
		void uploadSuccess(String ossUrlMid, String ossUrlName);
		void uploadFail();
	}
	
	/**
	 * Keeps a single listener, so a later call replaces the earlier one for every upload this
	 * instance still has running.
	 */
	public void setOnUploadListener(OnUploadListener onUploadListener) {
		mOnUploadListener = onUploadListener;
	};
	
}
