/*
 * Keeps a table of cached files, one row per path with its size and insert time, so the entry
 * added earliest can be found and removed. insert adds a row, getOldestItem returns the earliest
 * row as a map, and delete takes that same map and uses only its "id" key. The table is created
 * and dropped through the inherited createTable and dropTable. Both object-to-ContentValues hooks
 * are empty, because insert builds its ContentValues directly.
 */
package com.health.client.doctor.engine.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.HashMap;

public class FileCacheDao extends BaseDao {
	// 表名
	public static final String TABLE_NAME = "tb_file_cache";
	// 定义
	public static final String TABLE_SCHEMA = "(id INTEGER primary key autoincrement, "
			+ "fileSize INTEGER, "
			+ "date INTEGER, "
			+ "filePath TEXT )";
	
	private static FileCacheDao mInstance;
	
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static FileCacheDao Instance(){
		if(mInstance == null){
			mInstance = new FileCacheDao();
		}
		return mInstance;
	}
	
	private FileCacheDao(){};
	
	/**
	 * 创建该表注意是: 调用的是父类做的事情,而不是"自己:
	 * @param db
	 */
	public void onCreate(SQLiteDatabase db) {
		createTable(db, TABLE_NAME, TABLE_SCHEMA);
	}
	
	/**
	 * 从版本oldVersion 升级到 newVersion
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Clamps any oldVersion of 1 or more to 1, so the table is dropped only when oldVersion is
		// below 1; for example oldVersion 3 becomes 1 and the table is kept.
		if(oldVersion >= 1){
			oldVersion = 1;
		}
		//旧版本低于1时删除旧表(如果存在),再创建新表
		if(oldVersion != 1){
			dropTable(db, TABLE_NAME);
			onCreate(db);
		}
	}
	
	@Override
	protected void objectToContentValues(Object object, ContentValues values) {
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values, long id) {
		
	}
	
	/**
	 * 查询最老的一个有效item
	 * @return HashMap.key = "id","filePath","fileSize","date", 当无有效item时返回空map
	 */
	public HashMap<String, Object> getOldestItem() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Cursor c = null;
		SQLiteDatabase db = getDB();
		try {
			// Sorting by date ascending puts the row inserted earliest first; only that first row
			// is read.
			c = db.query(TABLE_NAME, null, null , null, null, null, "date ASC");
			// An empty table leaves the map empty. A failing query is printed and swallowed, so
			// callers also get an empty map then.
			if (c.moveToFirst()) {
				int index = 0;
				
				index = c.getColumnIndex("id");
				map.put("id", c.getInt(index));
				index = c.getColumnIndex("fileSize");
				map.put("fileSize", c.getLong(index));
				index = c.getColumnIndex("filePath");
				map.put("filePath", c.getString(index));
				index = c.getColumnIndex("date");
				map.put("date", c.getLong(index));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even when reading a column throws.
			if (c != null) {
				c.close();
			}
		}
		return map;
	}
	
	/**
	 * 对应filePath插入DB
	 * @param filePath  (绝对路径)
	 * @param fileSize
	 */
	public void insert(String filePath, long fileSize){
		ContentValues cv = new ContentValues();
		cv.put("filePath", filePath);
		cv.put("fileSize", fileSize);
		// Stores epoch milliseconds at insert time, which is the value getOldestItem sorts by.
		cv.put("date", new Date().getTime());
		SQLiteDatabase db = getDB();	
		try {
			db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将对应"id"的数据删除
	 * @param map key = "id" value = int
	 */
	public void delete(HashMap<String, Object> map) {
		SQLiteDatabase db = getDB();	
		try {
			// String.valueOf on a missing key gives "null", which matches no row, so passing the
			// empty map from getOldestItem deletes nothing.
			db.delete(TABLE_NAME, "id = ?", new String[]{String.valueOf(map.get("id"))});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
