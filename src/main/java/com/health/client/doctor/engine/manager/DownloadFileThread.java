/*
 * Downloads one URL either into a file or, for bitmap requests, into a decoded Bitmap held in
 * memory. DownloadThread.run drives the steps: preData picks the temporary name, parseData streams
 * the bytes into that temporary file or decodes them, postData closes the file, renames it to the
 * final name and registers it with FileCacheMgr, recycle closes and deletes leftovers, and
 * downloadNotify hands the status and bitmap to the listener. A bitmap request falls back to
 * in-memory decoding when storage is short or the temporary file cannot be opened.
 */
package com.health.client.doctor.engine.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.health.client.doctor.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class DownloadFileThread extends DownloadThread {
	
	public static final String THREAD_NAME = "Download File Thread";

	private static final String TAG = DownloadFileThread.class.getSimpleName();
	
	private static final String TMP_SUFFIX = ".tmp";
	
	private OnDownloadListener mOnDownloadListener = null;
	
	private String mFilename = null;
	private String mTempFilename = null;
	private boolean mIsBitmap = false;
	/**
	 * Set once parseData decides to decode the stream in memory instead of writing a file; only
	 * bitmap requests can enter that mode.
	 */
	private boolean mDownloadBitmap = false;
	
	private RandomAccessFile mFile = null;
	private Bitmap mBitmap = null;
	
	private int mDownloadedSize = 0;
	
	public DownloadFileThread(String url, String filename, boolean isBitmap, OnDownloadListener l) {
		super(url);
		mFilename = filename;
		mOnDownloadListener = l;
		mIsBitmap = isBitmap;
		mDownloadBitmap = false;
		setName(THREAD_NAME);
	}
	
	@Override
	protected boolean isPrepared() {
		boolean ret = true;
		if (mUrl == null
				|| mFilename == null
				|| mOnDownloadListener == null) {
			mStatus = ErrorCode.INVALID_PARAMETER;
			ret = false;
		}
		return ret;
	}
	
	private static String getTempFile(String file) {
		return file + TMP_SUFFIX;
	}

	@Override
	protected boolean preData() {
		mTempFilename = getTempFile(mFilename);
		return true;
	}
	
	@Override
	protected boolean postData() {
		// mFile is null in bitmap mode, so nothing is renamed or cached then. The file is closed
		// before the rename so the handle is released first.
		if (mFile != null) {
			try {
				mFile.close();
				mFile = null;
			} catch (Exception e) {
				return false;
			}
			//Rename file;
			File f = new File(mTempFilename);
			f.renameTo(new File(mFilename));
			FileCacheMgr.Instance().addFile(mFilename);
		}
		return true;
	}

	@Override
	protected boolean isCancelled() {
		return mStatus == ErrorCode.CANCELLED;
	}

	/**
	 * Also clears the base class's total size, so progress counting starts from zero.
	 */
	public void resetDownLoadedSize () {
		mDownloadedSize = 0;
		mTotalSize = 0;
	}

	@Override
	protected boolean parseData(InputStream is) throws FileNotFoundException, IOException {
		boolean ret = false;
		if (is != null) {
			long avaliabeStore = Utils.getSDAvailableStore();
			// When free storage is below 52428800, a bitmap request switches to in-memory
			// decoding. A file request instead fails unless the card is valid and mTotalSize plus
			// a 1064960 margin fits. mTotalSize is -1 when the server sends no length.
			if (avaliabeStore < 52428800L){
				if (mIsBitmap) {
					mDownloadBitmap = true;
				} else {
					if (!Utils.isSDCardValid()) {
						throw new IOException("SDCard is invalid");
					}
					if (mTotalSize + 1064960 > avaliabeStore) {
						throw new IOException("SDCard is full");
					}
				}
			}
			if (!mDownloadBitmap) {
				try {
					File f = new File(mTempFilename);
					f.createNewFile();
					mFile = new RandomAccessFile(f, "rw");
					mFile.seek(0);
				} catch (FileNotFoundException e) {
					if (mIsBitmap) {
						mDownloadBitmap = true;
					} else {
						throw e;
					}
				} catch (IOException e) {
					if (mIsBitmap) {
						mDownloadBitmap = true;
					} else {
						throw e;
					}
				}
			}
			if (!isCancelled()) {
				if (!mDownloadBitmap) {
					byte[] buffer = new byte[DOWNLOAD_MAX_BUFFER_SIZE];
				    int readRet = 0;
					// Each chunk of up to 1024 bytes is appended and reported. A cancel seen
					// between chunks returns false, so the base class skips postData and recycle
					// deletes the partial temporary file.
					while((readRet = is.read(buffer)) != -1) {
						if (isCancelled()) {
							return ret;
						}
				        mFile.write(buffer, 0, readRet);
				        mDownloadedSize += readRet;
				        mOnDownloadListener.onProgress(mUrl, mFilename, mDownloadedSize, mTotalSize);
				    }
				} else {
					BitmapFactory.Options opt = Utils.createNativeAllocOptions(false);
					try {
						mBitmap = BitmapFactory.decodeStream(is, null, opt);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						mStatus = ErrorCode.OUT_OF_MEMORY;
					}
					// Progress is reported as complete, total of total, only when decoding
					// produced a bitmap.
					if (mBitmap != null) {
						mOnDownloadListener.onProgress(mUrl, mFilename, mTotalSize, mTotalSize);
					}
				}
				ret = true;
				mDownloadedSize = 0;
			}
		}
		return ret;
	}

	@Override
	protected void recycle() {
		// Runs in the base class's finally block after postData. After a successful rename the
		// temporary file no longer exists, so the delete only affects failed or cancelled
		// downloads.
		if (mFile != null) {
			try {
				mFile.close();
				mFile = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mTempFilename != null) {
			File file = new File(mTempFilename);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	protected void downloadNotify() {
		mOnDownloadListener.onDownload(mStatus, mBitmap, mUrl, mFilename);
	}

	public static interface OnDownloadListener {
		public void onDownload(int error, Bitmap bitmap, String url, String filename);
		public void onProgress(String url, String filename, int downloadedSize, int totalSize);
	}	
}
