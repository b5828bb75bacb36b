/*
 * Template for a download that runs on its own thread. run validates with isPrepared, opens an
 * HTTP connection with 30-second timeouts and calls preData. It then records the content length
 * and hands the input stream to parseData and then postData. The status becomes OK only if every
 * step returns true. Cancellation is a status value checked between steps.
 */
package com.health.client.doctor.engine.manager;

import com.health.client.doctor.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class DownloadThread extends Thread {

	private static final String LOG_TAG = "DownloadThread";

	private static final int INVALID_SIZE = 0;
	
	private static final int HTTP_READ_TIMEOUT = 30000;
	/**
	 * The connect time of http stream.
	 */
	private static final int HTTP_CONNECT_TIMEOUT = 30000;
	
	protected static final int DOWNLOAD_MAX_BUFFER_SIZE = 1024;
	
	protected String mUrl = null;
	/**
	 * Stays UNKNOWN_ERROR when a hook returns false, so an early return still reports failure.
	 * cancel sets CANCELLED, and run keeps that value instead of resetting it.
	 */
	protected int mStatus = ErrorCode.UNKNOWN_ERROR;
	protected int mTotalSize = INVALID_SIZE;
	
	public DownloadThread(String url) {
		mUrl = url;
	}

	public void cancel() {
		mStatus = ErrorCode.CANCELLED;
	}
	
	@Override
	public void run() {
		// This early path is outside the try block, so recycle is not called and no connection is
		// opened.
		if (!isPrepared()) {
			downloadNotify();
			return;
		}
		
		if (mStatus != ErrorCode.CANCELLED) {
			mStatus = ErrorCode.UNKNOWN_ERROR;
		}
		
		if (isCancelled()) {
			downloadNotify();
			return;
		}
		
		InputStream is = null;		
		HttpURLConnection conn = null;
		try {
			URL url = new URL(mUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
			conn.setReadTimeout(HTTP_READ_TIMEOUT);
			conn.setDoInput(true);
			conn.connect();
			if (!preData()) {
				return;
			}
			mTotalSize = conn.getContentLength();
			
			if (isCancelled()) {
				return;
			}
			
			is = conn.getInputStream();
			if (isCancelled()) {
				return;
			}
			if (!parseData(is)) {
				return;
			}
			if (!postData()) {
				return;
			}
			mStatus = ErrorCode.OK;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			mStatus = ErrorCode.INVALID_PARAMETER;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			mStatus = ErrorCode.FILE_NOT_FIND;			
		} catch (IOException e) {
			e.printStackTrace();
			mStatus = ErrorCode.NETWORK_ERROR;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mStatus = ErrorCode.INVALID_PARAMETER;
		} catch (Exception e) {
			e.printStackTrace();
			mStatus = ErrorCode.NETWORK_ERROR;
		} finally {
			// Runs on every path inside the try, including early returns, so downloadNotify fires
			// once, after cleanup.
			recycle();
			Utils.closeSilently(is);
			if (conn != null) {
				conn.disconnect();
			}
			downloadNotify();
			try {
				finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	protected abstract boolean isPrepared();

	protected boolean preData() {
		return true;
	}
	
	protected boolean postData() {
		return true;
	}
	
	protected abstract boolean isCancelled();
	
	protected abstract boolean parseData(InputStream is) throws FileNotFoundException, IOException;
	
	protected abstract void recycle();
	
	protected abstract void downloadNotify();
}
