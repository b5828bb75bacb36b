package com.health.client.common.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @class BaseMsgLooper 消息分发。
 *
 * Screens register a listener for an API path; every reply of that path is handed to its
 * listeners on the main thread, in the order they registered. The Message carries:
 * arg1 = result (0 is OK, as ErrorCode), arg2 = request id, obj = the parsed reply (also on
 * error, may be null), data = the Bundle the manager's afterResponse filled, plus "error_code"
 * (String, the reply's status when not OK) and "requestId" (int).
 * The one instance is BaseEngine.singleton().getMsgLooper() (created with BaseEngine, before init).
 */
public class BaseMsgLooper {

	private static final String TAG = "BaseMsgLooper";

	public interface OnMsgListener {
		void onMsg(Message msg);
	}

	private final HashMap<String, List<OnMsgListener>> mReceivers = new HashMap<String, List<OnMsgListener>>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Adds the listener for the path; the same listener is not added twice for one path.
	 */
	public synchronized void registerMsgReceiver(String path, OnMsgListener listener) {
		if (path == null || listener == null) {
			return;
		}
		List<OnMsgListener> list = mReceivers.get(path);
		if (list == null) {
			list = new ArrayList<OnMsgListener>();
			mReceivers.put(path, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public synchronized void unRegisterMsgReceiver(String path, OnMsgListener listener) {
		List<OnMsgListener> list = mReceivers.get(path);
		if (list != null) {
			list.remove(listener);
			if (list.isEmpty()) {
				mReceivers.remove(path);
			}
		}
	}

	/**
	 * Removes the listener from every path it was registered for.
	 */
	public synchronized void unRegisterMsgReceiver(OnMsgListener listener) {
		List<String> empty = new ArrayList<String>();
		for (String path : mReceivers.keySet()) {
			List<OnMsgListener> list = mReceivers.get(path);
			list.remove(listener);
			if (list.isEmpty()) {
				empty.add(path);
			}
		}
		for (String path : empty) {
			mReceivers.remove(path);
		}
	}

	/**
	 * Builds the message of a reply and hands it to the listeners of the path on the main
	 * thread (at once when called there).
	 */
	public void postMsg(String path, int result, int requestId, Object obj, Bundle data) {
		final Message msg = new Message();
		msg.arg1 = result;
		msg.arg2 = requestId;
		msg.obj = obj;
		Bundle bundle = data != null ? data : new Bundle();
		bundle.putInt("requestId", requestId);
		msg.setData(bundle);
		final String key = path;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dispatch(key, msg);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(key, msg);
				}
			});
		}
	}

	private void dispatch(String path, Message msg) {
		List<OnMsgListener> listeners;
		synchronized (this) {
			List<OnMsgListener> list = mReceivers.get(path);
			if (list == null) {
				return;
			}
			// A copy, so a listener may unregister (or register) while it handles the message.
			listeners = new ArrayList<OnMsgListener>(list);
		}
		for (OnMsgListener listener : listeners) {
			listener.onMsg(msg);
		}
	}
}
