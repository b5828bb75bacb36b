package com.health.client.doctor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.health.client.doctor.R;
import com.health.client.doctor.engine.manager.Config;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新: the dialog shown when the server has a newer version.
 * Tag 2 is an optional update ("立即更新" / "以后再说"); after "以后再说" (or when the download
 * fails) the DialogCallback goes on with the app. Tag 3 is a forced update: the dialog has only
 * "立即更新" and cannot be cancelled. The package is downloaded into Config.getUpdateDir() and
 * handed to the installer.
 */
public class UpdateManager {

	private static final String APK_NAME = "doctor_update.apk";

	private static final int TAG_OPTIONAL = 2;
	private static final int TAG_FORCED = 3;

	public interface DialogCallback {
		void startThread();
	}

	private Context mContext;
	private DialogCallback mDialogCallback;
	private int mUpdateTag;
	private String mUpdateUrl;
	private ProgressDialog mProgressDialog;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * Called when the app may go on (optional update declined or failed).
	 */
	public void setDialogCallback(DialogCallback callback) {
		mDialogCallback = callback;
	}

	/**
	 * Shows the update dialog for tag 2 (optional) or 3 (forced); other tags do nothing.
	 */
	public void checkUpdateInfo(int updateTag, String description, String url) {
		mUpdateTag = updateTag;
		mUpdateUrl = url;
		if (updateTag != TAG_OPTIONAL && updateTag != TAG_FORCED) {
			return;
		}
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		String message = description;
		if (TextUtils.isEmpty(message) && updateTag == TAG_FORCED) {
			message = mContext.getString(R.string.str_update_force_tip);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.str_update_title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.str_update_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApk();
			}
		});
		if (updateTag == TAG_OPTIONAL) {
			builder.setNegativeButton(R.string.str_update_later, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					goOn();
				}
			});
		}
		builder.create().show();
	}

	private void goOn() {
		if (mDialogCallback != null) {
			mDialogCallback.startThread();
		}
	}

	private void downloadApk() {
		if (TextUtils.isEmpty(mUpdateUrl)) {
			onDownloadFailed();
			return;
		}
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle(R.string.str_update_downloading);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		OkHttpUtils.get(mUpdateUrl).tag(this).execute(new FileCallback(Config.getUpdateDir(), APK_NAME) {
			@Override
			public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
				if (mProgressDialog != null) {
					mProgressDialog.setProgress((int) (progress * 100));
				}
			}

			@Override
			public void onResponse(boolean isFromCache, File file, Request request, Response response) {
				dismissProgress();
				installApk(file);
			}

			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				super.onError(isFromCache, call, response, e);
				dismissProgress();
				onDownloadFailed();
			}
		});
	}

	private void dismissProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mProgressDialog = null;
	}

	private void onDownloadFailed() {
		Constant.showTipInfo(mContext, R.string.str_update_download_fail);
		if (mUpdateTag == TAG_FORCED) {
			// the old version may not be used: offer the update again
			checkUpdateInfo(mUpdateTag, null, mUpdateUrl);
		} else {
			goOn();
		}
	}

	private void installApk(File file) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Constant.showTipInfo(mContext, R.string.str_update_download_fail);
		}
		if (mUpdateTag == TAG_OPTIONAL) {
			goOn();
		}
	}
}
