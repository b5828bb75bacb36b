/*
 * Stand-in for the okhttputils SDK (com.lzy.okhttputils): the base of the callbacks this app uses.
 * parseNetworkResponse runs on the network thread; the others on the main thread.
 */
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbsCallback<T> {

	public void onBefore(BaseRequest request) {
	}

	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

	public void onError(boolean isFromCache, Call call, Response response, Exception e) {
		if (e != null) {
			android.util.Log.e("OkHttpUtils", "request failed: " + e);
		}
	}

	public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
	}
}
