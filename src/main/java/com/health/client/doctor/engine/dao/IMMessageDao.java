/*
 * Stores chat messages as JSON, with the message UID, dateTime and targetId copied to their own
 * columns so they can be filtered and sorted. insert first runs updateIfExist, which deletes any
 * stored row with the same mid, and then inserts the whole list. Writing a message again therefore
 * replaces its row instead of adding a second one. queryMsgList reads one page of a single
 * conversation, newest first.
 */
package com.health.client.doctor.engine.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.health.client.doctor.utils.GsonUtil;
import com.health.core.domain.im.IMMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class IMMessageDao extends BaseDao {
	private static IMMessageDao mInstance;
	// 表名
	public static final String TABLE_NAME = "TbIMMessage";
	// 定义
	public static final String TABLE_SCHEMA = "(id INTEGER primary key autoincrement,targetId TEXT, mid TEXT,dateTime TEXT, data TEXT)";

	public static IMMessageDao getInstance() {
		if (mInstance == null) {
			mInstance = new IMMessageDao();
		}
		return mInstance;
	}

	private IMMessageDao() {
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
		// Any version change drops the table, discarding the stored messages.
		if (oldVersion != newVersion) {
			dropTable(db, TABLE_NAME);
			onCreate(db);
		}
	}
	
    protected void object2ContentValues(Object object, ContentValues values) {
		try {
			String data = GsonUtil.createGson().toJson(object);
			values.put("data", data);
			IMMessageInfo msg = (IMMessageInfo)object;
			values.put("mid", msg.getMsgUID());
			values.put("dateTime", msg.getDateTime());
			values.put("targetId", msg.getTargetId());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    //query
	public synchronized List<IMMessageInfo> queryMsgList(String targetId, int start, int limit){
		// Packs targetId, start and limit into one comma-separated string, for example "u42,0,20";
		// how queryList splits it is left to BaseDao. dateTime is TEXT, so "desc" follows string
		// comparison of the stored values.
		return queryList(TABLE_NAME, "targetId", null, "dateTime desc" ,targetId + "," + start +"," + limit, IMMessageInfo.class);
	}
	public synchronized void deleteAll(){
		deleteAll(TABLE_NAME);
	}
	
	public synchronized int insert(List<IMMessageInfo> data){
		
		// The deletes finish before insertList runs, and both happen inside this one synchronized
		// call.
		return insertList(TABLE_NAME, updateIfExist(data));
	}
	
	/**
	 * Never updates anything. For each message it deletes rows whose mid equals getMsgUID() and
	 * returns every message unchanged, so the caller inserts all of them again. A null list throws
	 * NullPointerException.
	 */
	public List<IMMessageInfo> updateIfExist(List<IMMessageInfo> list){
		List< IMMessageInfo> toInsertList=new ArrayList<IMMessageInfo>();
			for (IMMessageInfo msg: list) {
					delete(TABLE_NAME, "mid=?", new String[]{msg.getMsgUID()});
			        toInsertList.add(msg);
			}
		
		return toInsertList;
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values) {
		// The JSON goes in before the cast, so a non-IMMessageInfo leaves only data in values and
		// the exception is printed.
		try {
			String data = GsonUtil.createGson().toJson(object);
			values.put("data", data);
			IMMessageInfo msg = (IMMessageInfo)object;
			values.put("mid", msg.getMsgUID());
			values.put("dateTime", msg.getDateTime());
			values.put("targetId", msg.getTargetId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values, long id) {
		// Writes the same columns as the two-argument form and ignores id.
		try {
			String data = GsonUtil.createGson().toJson(object);
			values.put("data", data);
			IMMessageInfo msg = (IMMessageInfo)object;
			values.put("mid", msg.getMsgUID());
			values.put("dateTime", msg.getDateTime());
			values.put("targetId", msg.getTargetId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
