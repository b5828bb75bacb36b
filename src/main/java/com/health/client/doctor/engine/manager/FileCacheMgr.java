/*
 * Tracks the total size of cached download files and evicts the oldest ones once the total passes
 * 268435456. addFile records each new file in FileCacheDao and updates the running total kept in
 * the engine's Config.
 */
package com.health.client.doctor.engine.manager;

import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.FileCacheDao;

import java.io.File;
import java.util.HashMap;

public class FileCacheMgr {
	
	private static final long MAX_FILECACHESIZE = 268435456L;
	
	private static FileCacheMgr mInstance = null;
	
	public static FileCacheMgr Instance() {
		if (null == mInstance) {
			mInstance = new FileCacheMgr();
		}
		return mInstance;
	}
	
	/**
	 * Eviction frees the new file's size, not the overshoot. Example: a stored total of 268000000
	 * plus a new 1000000 file exceeds the cap. Oldest entries are deleted until at least 1000000
	 * is freed, so two 600000 entries free 1200000 and leave a total of 267800000. Eviction stops
	 * early when the DAO returns no item or no size, and a path whose file does not exist is
	 * ignored.
	 */
	public synchronized void addFile(String filePath) {
		File file = new File(filePath);
		if (file != null && file.exists()) {
			long fileSize = file.length();
			FileCacheDao.Instance().insert(filePath, fileSize);
			Config config = PTEngine.singleton().getConfig();
			long currCacheSize = fileSize + config.getFileCacheSize();
			if (currCacheSize > MAX_FILECACHESIZE) {
				long cleanSize = 0;
				// Evict oldest cached files until at least the new file's size is freed
				while (cleanSize < fileSize) {
					HashMap<String, Object> item = FileCacheDao.Instance().getOldestItem();
					if (item == null || item.get("size") == null) {
						break;
					}
					cleanSize += (Long)item.get("size");
					File f = new File((String) item.get("filePath"));
					f.delete();
					FileCacheDao.Instance().delete(item);
				}
				currCacheSize -= cleanSize;
			}
			config.setFileCacheSize(currCacheSize);
		}
	}
}
