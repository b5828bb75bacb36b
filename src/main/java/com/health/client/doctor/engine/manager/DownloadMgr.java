/*
 * Queues download requests and runs at most two DownloadFileThread instances at a time, fed by one
 * background worker thread. downloadFile appends to a wait queue. The worker moves items into the
 * downloading list as slots free up, and it wakes on mLock whenever an item is added, a download
 * finishes or stop is called. Each started download reports through an adapter listener that finds
 * its item by URL and file name, forwards progress and the final result to the caller's listener,
 * and frees the slot. The constructor starts the worker, and downloadFile starts it again after
 * stop.
 */
package com.health.client.doctor.engine.manager;

import android.graphics.Bitmap;

import com.health.client.doctor.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DownloadMgr {
	
	public static interface OnDownloadListener {
		public void onDownload(int error, boolean isBitmapType, Bitmap bitmap);
		public void onProgress(String filename, int downloadedSize, int totalSize);
	}
	
	private static class DownloadItem {	
		String mUrl;
		String mFilename;
		OnDownloadListener mlistener;
		boolean mIsBitmap;		
		
		DownloadItem(String url, String filename, boolean isBitmap, OnDownloadListener l) {
			mUrl = url;
			mFilename = filename;
			mlistener = l;
			mIsBitmap = isBitmap;
		}
	}
	
	/**
	 * Caps concurrent downloads; the worker waits while the downloading list holds this many
	 * items.
	 */
	private static final int MAX_THREADS = 2;
	/**
	 * Items whose thread has started and has not yet reported completion. mLock guards this list,
	 * mWaitQueue and mStop.
	 */
	private List<DownloadItem> mDownloadingQueue = new ArrayList<DownloadItem>();
	private Queue<DownloadItem> mWaitQueue = new LinkedList<DownloadItem>();
	private Object mLock = new Object();
	private boolean mStop;
	private Thread mWorkerThread;	
	
	public DownloadMgr() {
		start();
	}
	
	private class WorkerThread implements Runnable {
		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			
			while (true) {
				synchronized (mLock) {
					if (mStop) break;
					// Sleeps until downloadFile, a finished download or stop sends a notify. The
					// continue re-checks mStop and both conditions after every wake, including an
					// interrupt.
					if (mWaitQueue.isEmpty() || mDownloadingQueue.size() >= MAX_THREADS) {
						try {
							mLock.wait();
						} catch (InterruptedException ex) {
							// ignore the exception, check mStop flag then continue.
						}
						
						continue;
					}
					
					final DownloadItem downloadItem = mWaitQueue.poll();
					if (downloadItem != null) {
						File file = new File(downloadItem.mFilename);
						// An existing target file counts as already downloaded. The caller's
						// listener gets NONE with a null bitmap right away, on the worker thread
						// while mLock is held, and no slot is used.
						if (file.exists()) {
							downloadItem.mlistener.onDownload(ErrorCode.NONE, downloadItem.mIsBitmap, null);
							continue;
						}
						String parent = file.getParent();
						if (parent != null) {
							File parentFolder = new File(parent);
							if (!parentFolder.exists()) {
								parentFolder.mkdirs();
							}
						}
						DownloadFileThread.OnDownloadListener cb = new DownloadFileThread.OnDownloadListener() {
							@Override
							public void onDownload(int error, Bitmap bitmap, String url, String filename) {
								// Runs on the download thread. If cancelAll has already cleared
								// the item, nothing matches and the caller's listener is not
								// called. Otherwise notifyAll wakes the worker so it can fill the
								// freed slot.
								DownloadItem downloading = removeFromDownloadingQueue(url, filename);
								if (downloading != null) {
									downloading.mlistener.onDownload(error, downloading.mIsBitmap, bitmap);
									synchronized (mLock) {
										mLock.notifyAll();
									}
								}
							}
							
							@Override
							public void onProgress(String url, String filename, int downloadedSize, int totalSize) {
								DownloadItem downloading = getDownloadingItem(url, filename);
								if (downloading != null) {
									downloading.mlistener.onProgress(filename, downloadedSize, totalSize);
								}
							}
						};
						DownloadFileThread download = new DownloadFileThread(downloadItem.mUrl, downloadItem.mFilename, downloadItem.mIsBitmap, cb);
						download.start();
						// The add happens under mLock right after start. The thread's callbacks
						// take mLock to look up the item, so they cannot search the list before
						// this add completes.
						mDownloadingQueue.add(downloadItem);
					}
				}
			}
		}
	}
	
	private void start() {
		if (mWorkerThread == null) {
			mStop = false;			
			Thread t = new Thread(new WorkerThread());
			t.setName("download-manager");
			mWorkerThread = t;
			mWorkerThread.start();
		}
	}
	
	/**
	 * Sets the flag under the lock and wakes the worker so it exits, then waits for it to end.
	 * Download threads already running are left to finish.
	 */
	public void stop() {
		synchronized (mLock) {
			mStop = true;
			mLock.notifyAll();
		}
		if (mWorkerThread != null) {
			try {
				mWorkerThread.join();
				mWorkerThread = null;
			} catch (InterruptedException e) {
				
			}
		}
	}	
	
	/**
	 * Returns false without queuing when any argument is null or the SD card check fails. Requests
	 * are not de-duplicated, so the same URL can be queued twice.
	 */
	public boolean downloadFile(String filename, String url, boolean isBitmap, OnDownloadListener l) {
		boolean executing = false;
		if (filename != null 
				&& url != null
				&& l != null
				&& Utils.isSDCardValid()) {
			if (mWorkerThread == null) {
				start();
			}
			
			synchronized (mLock) {
				DownloadItem w = new DownloadItem(url, filename, isBitmap,  l);
				mWaitQueue.add(w);
				mLock.notifyAll();
				executing = true;
			}
		}
		return executing;
	}
	
	/**
	 * Removes only the first waiting item with this URL, and true means such an item was removed.
	 * A download that has already started is not stopped.
	 */
	public boolean cancel(String url) {
		boolean cancelled = false;
		if (url != null) {
			synchronized (mLock) {
				Iterator<DownloadItem> i = mWaitQueue.iterator();				
				while (i.hasNext()) {
					final DownloadItem item = i.next();
					if (url.equals(item.mUrl)) {
						i.remove();
						cancelled = true;
						break;
					}
				}
			}
		}
		return cancelled;
	}
	
	/**
	 * Running threads keep going after this, but their completion callbacks find no matching item
	 * and so never reach the callers' listeners.
	 */
	public void cancelAll() {
		synchronized (mLock) {
			mWaitQueue.clear();
			mDownloadingQueue.clear();
		}
	}
	
	/**
	 * Matches on both URL and file name and removes only the first such item, even if an identical
	 * entry follows it.
	 */
	private DownloadItem removeFromDownloadingQueue(String url, String filename) {
		synchronized (mLock) {		
			for (int i = 0; i < mDownloadingQueue.size(); i++) {
				DownloadItem item = mDownloadingQueue.get(i);
				if (url.equals(item.mUrl)) {
					if (filename != null && filename.equals(item.mFilename)) {
						mDownloadingQueue.remove(i);
						return item;
					}
				}
			}
		}
		return null;
	}
	
	private DownloadItem getDownloadingItem(String url, String filename) {
		synchronized (mLock) {		
			for (int i = 0; i < mDownloadingQueue.size(); i++) {
				DownloadItem item = mDownloadingQueue.get(i);
				if (url.equals(item.mUrl)) {
					if (filename != null && filename.equals(item.mFilename)) {
						return item;
					}
				}
			}
		}
		return null;
	}
}
