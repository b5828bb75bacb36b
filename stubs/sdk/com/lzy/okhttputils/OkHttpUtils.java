/*
 * Stand-in for the okhttputils SDK (com.lzy.okhttputils): only the members this app calls, handing
 * the requests on to okhttp3. Callbacks run on the main thread, as the SDK's do.
 */
package com.lzy.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.request.GetRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

	private static OkHttpClient sClient;
	private static Handler sDelivery;
	private static OkHttpUtils sInstance;

	public static synchronized OkHttpUtils getInstance() {
		if (sInstance == null) {
			sInstance = new OkHttpUtils();
		}
		return sInstance;
	}

	/** Cancels the queued and running requests made with this tag. */
	public void cancelTag(Object tag) {
		for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) call.cancel();
		}
		for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) call.cancel();
		}
	}

	public static GetRequest get(String url) {
		return new GetRequest(url);
	}

	public static synchronized OkHttpClient getOkHttpClient() {
		if (sClient == null) {
			sClient = new OkHttpClient.Builder()
					.connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(60, TimeUnit.SECONDS)
					.build();
		}
		return sClient;
	}

	public static synchronized Handler getDelivery() {
		if (sDelivery == null) {
			sDelivery = new Handler(Looper.getMainLooper());
		}
		return sDelivery;
	}
}
