/*
 * Stores RecordSet objects as plain JSON rows whose only key is the autoincrement id.
 * insertRecords first deletes each row whose table id equals that record's getId(), then inserts
 * the list. A record's id is therefore matched against the row key, not against anything inside
 * the JSON. queryList returns all rows, and deleteAll empties the table.
 */
package com.health.client.doctor.engine.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.health.client.doctor.utils.GsonUtil;
import com.health.core.domain.record.RecordSet;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: RecordDataDao
 */
public class RecordDataDao extends BaseDao {
	private static RecordDataDao mInstance;
	// 表名
	public static final String TABLE_NAME = "TbRecordData";
	// 定义
	public static final String TABLE_SCHEMA = "(id INTEGER primary key autoincrement, data TEXT )";
	
	public static RecordDataDao Instance(){
		if(mInstance == null){
			mInstance = new RecordDataDao();
		}
		return mInstance;
	}
	
	private RecordDataDao(){};
	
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
		// Any version change drops the table and loses stored records.
		if(oldVersion != newVersion){
			dropTable(db, TABLE_NAME);
			onCreate(db);
		}
	}
	
	/**
	 * 对象转contentValues
	 * @param object
	 * @param newValue
	 */
	@Override
	protected void objectToContentValues(Object object, ContentValues newValue) {
		try {
			// Only data is set, so the row id is assigned by autoincrement, not taken from the
			// record.
			String data = GsonUtil.createGson().toJson(object);
			newValue.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values, long id) {
		
	}
	//query
	public synchronized List<RecordSet> queryList() {
		return queryList(TABLE_NAME, null, null, null, null, RecordSet.class);
	}
	
	public synchronized void deleteAll(){
		deleteAll(TABLE_NAME);
	}
	
	public synchronized int insertRecords(List<RecordSet> recordSets){
		return insertList(TABLE_NAME, updateIfExistPid(recordSets));
	}
	
	/**
	 * A null or empty list gives an empty list and nothing is inserted. Otherwise every record is
	 * returned after its matching row is deleted; for example getId() 5 deletes the row with id
	 * "5".
	 */
	private List<RecordSet> updateIfExistPid(List<RecordSet> list){
		List<RecordSet> toInsertList=new ArrayList<RecordSet>();
		if (list!=null && list.size() > 0) {
			for (RecordSet record: list) {
				delete(TABLE_NAME, "id=?", new String[]{record.getId()+""});
			        toInsertList.add(record);
			}
		}
		return toInsertList;
	}

}
