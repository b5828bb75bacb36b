/*
 * Persists MessageInfo objects as JSON, with each message's id copied to the mid column. insert
 * runs updateIfExist to delete rows that share a mid, then inserts the whole list, so each message
 * id keeps one row. queryMsgList returns every stored message. Only the two-argument conversion
 * hook fills in row values.
 */
package com.health.client.doctor.engine.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.health.client.doctor.bean.MessageInfo;
import com.health.client.doctor.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名：MsgDao
 * @功能描述：消息DB存取
 */
public class MsgDao extends BaseDao {

	// 表名
	public static final String TABLE_NAME = "TbMsg";
	// 定义
	public static final String TABLE_SCHEMA = "(id INTEGER primary key autoincrement, "
			+ "mid INTEGER, "
			+ "data TEXT )";
	private static MsgDao mInstance;
	
	/**
	 * Creates the shared instance on the first call and returns it afterwards.
	 */
	public static MsgDao Instance(){
		if(mInstance == null){
			mInstance = new MsgDao();
		}
		return mInstance;
	}
	
	private MsgDao(){};
	
	/**
	 * 创建该表注意是: 调用的是父类做的事情,而不是"自己:
	 * @param db
	 */
	public void onCreate(SQLiteDatabase db) {
		createTable(db, TABLE_NAME, TABLE_SCHEMA);
	}
	
	/**
	 * 更新操作
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// Any version change drops and recreates the table, losing stored messages.
		if(oldVersion != newVersion){
			dropTable(db, TABLE_NAME);
			onCreate(db);
		}
	}
	
	/**
	 * 对象转CV
	 * @param object
	 * @param values
	 */
	protected void object2ContentValues(Object object, ContentValues values) {
		try {
			String data = GsonUtil.createGson().toJson(object);
			values.put("data", data);
			MessageInfo msg = (MessageInfo)object;
			values.put("mid", msg.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values) {
		// The JSON is stored before the cast. A non-MessageInfo object leaves only data in values,
		// and the exception is printed.
		try {
			String data = GsonUtil.createGson().toJson(object);
			values.put("data", data);
			MessageInfo msg = (MessageInfo)object;
			values.put("mid", msg.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values, long id) {
		
	}
	//query
	public synchronized List<MessageInfo> queryMsgList(){
		// No selection or order is given, so every row comes back as a MessageInfo.
		return queryList(TABLE_NAME, null, null, null, null, MessageInfo.class);
	}
	public synchronized void deleteAll(){
		deleteAll(TABLE_NAME);
	}
	
	public synchronized int insert(List<MessageInfo> data){
		
		// Delete-then-insert means that inserting a message with id 7 while a row with mid 7
		// exists leaves exactly one row for 7, holding the new JSON.
		return insertList(TABLE_NAME, updateIfExist(data));
	}
	
	/**
	 * Returns every input message. A null list throws NullPointerException.
	 */
	public List<MessageInfo> updateIfExist(List<MessageInfo> list){
		List< MessageInfo> toInsertList=new ArrayList<MessageInfo>();
			for (MessageInfo msg: list) {
					// getId() is matched against the mid column, not against the row key id.
					delete(TABLE_NAME, "mid=?", new String[]{msg.getId()+""});
			        toInsertList.add(msg);
			}
		
		return toInsertList;
	}

}
