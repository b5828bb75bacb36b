/*
 * Stand-in for the okhttputils SDK (com.lzy.okhttputils): only the members this app calls, handing
 * the request on to okhttp3.
 */
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.cache.CacheMode;

import okhttp3.Request;

public class GetRequest extends BaseRequest {

	public GetRequest(String url) {
		super(url);
	}

	public GetRequest tag(Object tag) {
		mTag = tag;
		return this;
	}

	public GetRequest cacheMode(CacheMode cacheMode) {
		mCacheMode = cacheMode;
		return this;
	}

	@Override
	protected Request buildRequest() {
		return new Request.Builder().url(mUrl).tag(mTag).get().build();
	}
}
