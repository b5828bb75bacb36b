package com.health.client.common.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.health.client.common.utils.BaseConstant;
import com.health.client.common.utils.GsonUtil;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @class HttpCommand 平台接口请求。
 *
 * Sends a request to the stored host (BaseConfig.getHost(), e.g. "http://127.0.0.1:8080/doctor/app")
 * plus the path, on one background thread, so replies come back in the order they were asked:
 * - the params go in the query string (null values are left out), for GET and POST alike, and so
 *   does the app token as "eslupnek" when there is one;
 * - a POST sends the body object as JSON (Gson, Content-Type application/json; UTF-8), or an empty
 *   body when it is null.
 * The reply body (JSON) is parsed into the given type. Its "status" is the outcome: a status that
 * begins with "E" is an error code (result ERROR), anything else or none is success (result OK).
 * A reply that never arrives gives result NETWORK_ERROR and error code "EC000"; an HTTP error
 * without a readable status gives "EH" + the HTTP code.
 * Then, in this order: onResponse (on the background thread), and on the main thread
 * afterResponse (with a non-null Bundle holding "requestId" and, when not OK, "error_code"), then
 * the message of the path through BaseMsgLooper (arg1 = result, obj = the parsed reply, which on
 * a failure is the type filled with only the status, data = that Bundle).
 */
public class HttpCommand {

	private static final String TAG = "HttpCommand";

	/** Results, the same values as the app's ErrorCode: 0 is OK, positive is an error. */
	public static final int OK = 0;
	public static final int ERROR = 100;
	public static final int NETWORK_ERROR = 200;
	public static final int SERVER_EXCEPTION = 202;

	public static final String KEY_ERROR_CODE = "error_code";
	public static final String KEY_REQUEST_ID = "requestId";
	public static final String TOKEN_PARAM = "eslupnek";

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	private static final AtomicInteger sRequestId = new AtomicInteger(0);
	private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	private static OkHttpClient sClient;

	public interface OnResponseListener {
		/** On the background thread, right after the reply is parsed. */
		void onResponse(int requestId, int result, Object body);

		/** On the main thread, before the screens get the message. */
		void afterResponse(int requestId, int result, Object body, Bundle cmdContextInfo);
	}

	private final String mTaskName;
	private BaseConfig mConfig;
	private final Set<Integer> mCancelled = Collections.synchronizedSet(new HashSet<Integer>());

	public HttpCommand(String taskName) {
		mTaskName = taskName;
	}

	public void init(Context context) {
		mConfig = new BaseConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		synchronized (HttpCommand.class) {
			if (sClient == null) {
				sClient = new OkHttpClient.Builder()
						.connectTimeout(15, TimeUnit.SECONDS)
						.readTimeout(30, TimeUnit.SECONDS)
						.writeTimeout(30, TimeUnit.SECONDS)
						.build();
			}
		}
	}

	public void uninit() {
		mCancelled.clear();
	}

	/**
	 * The reply of a cancelled request reaches neither the listener nor the screens.
	 */
	public void cancel(int requestId) {
		mCancelled.add(requestId);
	}

	public int runGet(String path, Map<String, Object> params, Type responseType,
			OnResponseListener listener, Bundle cmdContextInfo) {
		return run("GET", path, params, null, responseType, listener, cmdContextInfo);
	}

	public int runPost(String path, Map<String, Object> params, Object body, Type responseType,
			OnResponseListener listener) {
		return run("POST", path, params, body, responseType, listener, null);
	}

	private int run(final String method, final String path, final Map<String, Object> params,
			final Object body, final Type responseType, final OnResponseListener listener,
			final Bundle cmdContextInfo) {
		final int requestId = sRequestId.incrementAndGet();
		final String host = mConfig != null ? mConfig.getHost() : "";
		final String token = mConfig != null ? mConfig.getToken() : "";
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				execute(requestId, method, host, token, path, params, body, responseType, listener, cmdContextInfo);
			}
		});
		return requestId;
	}

	private void execute(final int requestId, String method, String host, String token,
			final String path, Map<String, Object> params, Object body, Type responseType,
			final OnResponseListener listener, Bundle cmdContextInfo) {
		Gson gson = GsonUtil.createGson();
		int result;
		String errorCode = null;
		Object resObj = null;
		try {
			HttpUrl url = HttpUrl.parse(host + path);
			if (url == null) {
				throw new IllegalArgumentException("bad url: " + host + path);
			}
			HttpUrl.Builder urlBuilder = url.newBuilder();
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					if (entry.getKey() != null && entry.getValue() != null) {
						urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
					}
				}
			}
			if (!TextUtils.isEmpty(token)) {
				urlBuilder.addQueryParameter(TOKEN_PARAM, token);
			}
			Request.Builder builder = new Request.Builder().url(urlBuilder.build());
			if ("POST".equals(method)) {
				String json = body != null ? gson.toJson(body) : "";
				builder.post(RequestBody.create(JSON, json));
			}
			Response response = sClient.newCall(builder.build()).execute();
			String text;
			try {
				ResponseBody responseBody = response.body();
				text = responseBody != null ? responseBody.string() : "";
			} finally {
				response.close();
			}
			String status = readStatus(text);
			if (!TextUtils.isEmpty(text)) {
				try {
					resObj = gson.fromJson(text, responseType);
				} catch (Exception e) {
					Log.e(TAG, mTaskName + " " + path + ": cannot parse the reply", e);
				}
			}
			if (status != null && status.startsWith("E")) {
				result = ERROR;
				errorCode = status;
			} else if (!response.isSuccessful()) {
				result = SERVER_EXCEPTION;
				errorCode = "EH" + response.code();
			} else if (resObj == null) {
				result = SERVER_EXCEPTION;
				errorCode = "EH" + response.code();
			} else {
				result = OK;
			}
			Log.d(TAG, method + " " + path + " -> " + response.code() + " " + (status != null ? status : ""));
		} catch (Exception e) {
			Log.e(TAG, method + " " + path + " failed: " + e);
			result = NETWORK_ERROR;
			errorCode = BaseConstant.ERROR_CODE_CONNECT;
		}
		if (result != OK && resObj == null && responseType != null) {
			// Screens read the status of a failed reply, so it carries at least that.
			try {
				JsonObject obj = new JsonObject();
				obj.addProperty("status", errorCode);
				resObj = gson.fromJson(obj, responseType);
			} catch (Exception e) {
				resObj = null;
			}
		}

		if (mCancelled.remove(requestId)) {
			return;
		}
		final int finalResult = result;
		final Object finalObj = resObj;
		final Bundle data = cmdContextInfo != null ? cmdContextInfo : new Bundle();
		data.putInt(KEY_REQUEST_ID, requestId);
		if (errorCode != null) {
			data.putString(KEY_ERROR_CODE, errorCode);
		}
		if (listener != null) {
			try {
				listener.onResponse(requestId, finalResult, finalObj);
			} catch (Exception e) {
				Log.e(TAG, path + ": onResponse failed", e);
			}
		}
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCancelled.remove(requestId)) {
					return;
				}
				if (listener != null) {
					listener.afterResponse(requestId, finalResult, finalObj, data);
				}
				BaseEngine.singleton().getMsgLooper().postMsg(path, finalResult, requestId, finalObj, data);
			}
		});
	}

	private static String readStatus(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			JsonElement element = new JsonParser().parse(text);
			if (element.isJsonObject()) {
				JsonElement status = element.getAsJsonObject().get("status");
				if (status != null && !status.isJsonNull()) {
					return status.getAsString();
				}
			}
		} catch (Exception e) {
			// not JSON: no status
		}
		return null;
	}
}
