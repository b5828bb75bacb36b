package com.health.client.common;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.engine.HttpCommand;
import com.health.client.common.engine.ImageLoader;
import com.health.client.common.item.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @class BaseActivity 所有界面的基类。
 *
 * A screen registers its reply listeners in {@link #onRegisterMsgReceiver()} (called from
 * onCreate, before the screen sends any request) with {@link #registerMsgReceiver}; they are
 * all unregistered in onDestroy. It also keeps the one wait dialog of the screen and loads
 * a single picture (an avatar) for {@link #onSingleAvatarLoaded}.
 */
public class BaseActivity extends FragmentActivity {

	private final List<String> mMsgPaths = new ArrayList<String>();
	private final List<BaseMsgLooper.OnMsgListener> mMsgListeners = new ArrayList<BaseMsgLooper.OnMsgListener>();

	private ProgressDialog mWaitDialog;

	private boolean mDestroyed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDestroyed = false;
		onRegisterMsgReceiver();
	}

	@Override
	public void onDestroy() {
		mDestroyed = true;
		unRegisterMsgReceivers();
		hideWaitDialog();
		super.onDestroy();
	}

	/**
	 * 注册消息接收。Subclasses register their listeners here (and may call super).
	 */
	public void onRegisterMsgReceiver() {
	}

	/**
	 * Listens for the replies of an API path until the screen is destroyed.
	 */
	public void registerMsgReceiver(String path, BaseMsgLooper.OnMsgListener listener) {
		if (path == null || listener == null) {
			return;
		}
		BaseEngine.singleton().getMsgLooper().registerMsgReceiver(path, listener);
		mMsgPaths.add(path);
		mMsgListeners.add(listener);
	}

	private void unRegisterMsgReceivers() {
		BaseMsgLooper looper = BaseEngine.singleton().getMsgLooper();
		for (int i = 0; i < mMsgPaths.size(); i++) {
			looper.unRegisterMsgReceiver(mMsgPaths.get(i), mMsgListeners.get(i));
		}
		mMsgPaths.clear();
		mMsgListeners.clear();
	}

	/**
	 * The reply succeeded (result 0).
	 */
	public static boolean isMsgOK(Message msg) {
		return msg != null && msg.arg1 == HttpCommand.OK;
	}

	/**
	 * The reply failed (result above 0). Cancelled or cached replies (negative results) are
	 * neither OK nor an error.
	 */
	public static boolean isMsgError(Message msg) {
		return msg != null && msg.arg1 > 0;
	}

	/**
	 * 显示等待对话框。
	 */
	public void showWaitDialog() {
		if (mDestroyed || isFinishing()) {
			return;
		}
		if (mWaitDialog == null) {
			mWaitDialog = new ProgressDialog(this);
			mWaitDialog.setMessage(getString(R.string.common_str_wait));
			mWaitDialog.setCanceledOnTouchOutside(false);
		}
		if (!mWaitDialog.isShowing()) {
			mWaitDialog.show();
		}
	}

	/**
	 * 隐藏等待对话框。
	 */
	public void hideWaitDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			try {
				mWaitDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Syncs the resources every screen needs (the table of indicator codes) after start or login.
	 */
	public void aSyncResources() {
		BaseEngine.singleton().getParamCodeMgr().requestParamCodeList();
	}

	/**
	 * Loads one picture (fileItem.url, cached in fileItem.cachedFile or in
	 * {@link #getSingleAvatarCacheDir()}) and hands it to {@link #onSingleAvatarLoaded}: at once when it is cached, else
	 * when its download ends (null on failure).
	 *
	 * @param isAvatar the picture is an avatar
	 */
	protected void loadSingleAvatar(final FileItem fileItem, boolean isAvatar) {
		if (fileItem == null || TextUtils.isEmpty(fileItem.url)) {
			return;
		}
		fileItem.isAvatar = isAvatar;
		if (TextUtils.isEmpty(fileItem.cachedFile)) {
			String dir = getSingleAvatarCacheDir();
			if (TextUtils.isEmpty(dir)) {
				dir = getCacheDir().getPath();
			}
			fileItem.cachedFile = dir + File.separator + "avatar_"
					+ Integer.toHexString(fileItem.url.hashCode()) + "_" + fileItem.url.length() + ".png";
		}
		ImageLoader.OnLoadedListener l = new ImageLoader.OnLoadedListener() {
			@Override
			public void onProgress(String source, int progress, int max) {
			}

			@Override
			public void onLoad(Object tag, String source, int result, Bitmap data) {
				fileItem.loadTag = null;
				fileItem.loadState = data != null ? 2 : 0;
				if (!mDestroyed) {
					onSingleAvatarLoaded(fileItem.cachedFile, data);
				}
			}
		};
		fileItem.loadTag = l;
		fileItem.loadState = 1;
		Bitmap bmp = BaseEngine.singleton().getImageLoader().getBitmapFitOut(fileItem.cachedFile, fileItem.url,
				fileItem.displayWidth, fileItem.displayHeight, 0, l, fileItem, true);
		if (bmp != null) {
			fileItem.loadTag = null;
			fileItem.loadState = 2;
			onSingleAvatarLoaded(fileItem.cachedFile, bmp);
		}
	}

	/**
	 * Folder where {@link #loadSingleAvatar} caches the picture; null for the app's cache folder.
	 */
	protected String getSingleAvatarCacheDir() {
		return null;
	}

	/**
	 * The picture asked for with {@link #loadSingleAvatar} is there (bitmap null if it failed).
	 */
	protected void onSingleAvatarLoaded(String key, Bitmap bitmap) {
	}
}
