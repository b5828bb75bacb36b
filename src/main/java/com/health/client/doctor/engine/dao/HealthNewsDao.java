/*
 * Caches news items as JSON in the data column, with each item's id copied to data_id. insert
 * passes the list to the inherited insertList, and objectToContentValues turns one NewsInfo into a
 * row. queryNewsList reads the stored items back as NewsInfo. deleteAll clears the table. The
 * public methods are synchronized on the shared instance, so two of them never run at the same
 * time.
 */
package com.health.client.doctor.engine.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.health.client.doctor.utils.GsonUtil;
import com.health.core.domain.news.NewsInfo;

import java.util.List;

public class HealthNewsDao extends BaseDao {
	private static HealthNewsDao mInstance;
	// 表名
	public static final String TABLE_NAME = "TbHealthNews";
	// 定义
	public static final String TABLE_SCHEMA = "(id INTEGER primary key autoincrement, data_id LONG, data TEXT )";

	public static HealthNewsDao getInstance() {
		if (mInstance == null) {
			mInstance = new HealthNewsDao();
		}
		return mInstance;
	}

	private HealthNewsDao() {
	}

	/**
	 * 创建该表注意是: 调用的是父类做的事情,而不是"自己:
	 * 
	 * @param db
	 */
	public void onCreate(SQLiteDatabase db) {

		createTable(db, TABLE_NAME, TABLE_SCHEMA);
	}

	/**
	 * 从版本oldVersion 升级到 newVersion
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change, up or down, drops the table and loses all cached news.
		if (oldVersion != newVersion) {
			dropTable(db, TABLE_NAME);
			onCreate(db);
		}
	}
	
    protected void objectContentValues(Object object, ContentValues values) {
		try {
			String data = GsonUtil.createGson().toJson(object);
			values.put("data", data);
			NewsInfo newsInfo = (NewsInfo)object;
			if (newsInfo.getId() !=null) {
				values.put("data_id", newsInfo.getId());
			} else {
				values.put("data_id", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    //query
	public synchronized List<NewsInfo> queryNewsList(){
		// With no selection, arguments or order, this returns every stored item as a NewsInfo.
		return queryList(TABLE_NAME, null, null, null, null, NewsInfo.class);
	}
	public synchronized void deleteAll(){
		deleteAll(TABLE_NAME);
	}
	
	public synchronized int insert(List<NewsInfo> data){
		
		return insertList(TABLE_NAME, data);
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values) {
		// The JSON is put before the cast. A non-NewsInfo object therefore leaves values holding
		// only data, and the ClassCastException is printed. A null id is stored as data_id 0.
		try {
			String data = GsonUtil.createGson().toJson(object);
			values.put("data", data);
			NewsInfo newsInfo = (NewsInfo)object;
			if (newsInfo.getId() !=null) {
				values.put("data_id", newsInfo.getId());
			} else {
				values.put("data_id", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values, long id) {
		// Writes the same values as the two-argument form; the id argument is not used.
		try {
			String data = GsonUtil.createGson().toJson(object);
			values.put("data", data);
			NewsInfo newsInfo = (NewsInfo)object;
			if (newsInfo.getId() !=null) {
				values.put("data_id", newsInfo.getId());
			} else {
				values.put("data_id", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
