/*
 * Stand-in for the okhttputils SDK (com.lzy.okhttputils): only the members this app calls, handing
 * the request on to okhttp3.
 */
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest {

	protected String mUrl;
	protected Object mTag;
	protected CacheMode mCacheMode;

	protected BaseRequest(String url) {
		mUrl = url;
	}

	protected abstract Request buildRequest();

	/**
	 * Sends the request: onBefore now, then (on the main thread) the callback's onResponse with
	 * what it made of the reply, or onError.
	 */
	public <T> void execute(final AbsCallback<T> callback) {
		callback.onBefore(this);
		final Request request;
		try {
			request = buildRequest();
		} catch (final Exception e) {
			OkHttpUtils.getDelivery().post(new Runnable() {
				@Override
				public void run() {
					callback.onError(false, null, null, e);
				}
			});
			return;
		}
		OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				OkHttpUtils.getDelivery().post(new Runnable() {
					@Override
					public void run() {
						callback.onError(false, call, null, e);
					}
				});
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				try {
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					final T data = callback.parseNetworkResponse(response);
					OkHttpUtils.getDelivery().post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(false, data, request, response);
						}
					});
				} catch (final Exception e) {
					OkHttpUtils.getDelivery().post(new Runnable() {
						@Override
						public void run() {
							callback.onError(false, call, response, e);
						}
					});
				} finally {
					response.close();
				}
			}
		});
	}
}
