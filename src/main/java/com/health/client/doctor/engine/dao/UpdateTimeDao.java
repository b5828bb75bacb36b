package com.health.client.doctor.engine.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.UpdateTimeBean;
import com.health.client.doctor.utils.GsonUtil;

public class UpdateTimeDao extends BaseDao {
	private static UpdateTimeDao mInstance;
	// 表名
	public static final String TABLE_NAME = "TbUpdateTime";
	// 定义
	public static final String TABLE_SCHEMA = "(id INTEGER primary key autoincrement,name TEXT,patientId TEXT, data TEXT )";

	public static UpdateTimeDao getInstance() {
		if (mInstance == null) {
			mInstance = new UpdateTimeDao();
		}
		return mInstance;
	}

	private UpdateTimeDao() {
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

		// Any version change drops the table and recreates it empty.
		if (oldVersion != newVersion) {
			dropTable(db, TABLE_NAME);
			onCreate(db);
		}
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values) {
		try {
			String data = GsonUtil.createGson().toJson(object);
			values.put("data", data);
			UpdateTimeBean updateTimeBean = (UpdateTimeBean) object;
			values.put("name", updateTimeBean.getName());
			// patientId comes from the current config, not from the bean.
			values.put("patientId", PTEngine.singleton().getConfig().getPatientId());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values, long id) {

	}

	// query
	public synchronized UpdateTimeBean query(String[] selectionArgs) {
		return query(TABLE_NAME, "name=?", selectionArgs, null, UpdateTimeBean.class);
	}
	
	public synchronized UpdateTimeBean queryByPatientId(String[] selectionArgs) {
		// selectionArgs must be {name, patientId}, in that order.
		return query(TABLE_NAME, "name=? and patientId=?", selectionArgs, null, UpdateTimeBean.class);
	}

	public synchronized void deleteAll() {
		deleteAll(TABLE_NAME);
	}

	public synchronized int insertObj(UpdateTimeBean data) {
		return insertObj(TABLE_NAME, data);
	}

	public synchronized int update(String type[], UpdateTimeBean updateTimeBean) {
		// Matches by name and the current config's patientId.
		String[] args = new String[] { type[0], PTEngine.singleton().getConfig().getPatientId() };
		return update(TABLE_NAME, "name=? and patientId=?", args, updateTimeBean);
	}

	/**
	 * The lookup uses name and the current patientId. A row whose updateTime is null leads to an insert, adding a
	 * second row with the same name. The query and the write are separate synchronized calls, so
	 * the pair is not atomic.
	 */
	public int insertOrUpdateObj(UpdateTimeBean updateTimeBean) {
		String[] type = new String[] { updateTimeBean.getName() };
		UpdateTimeBean bean = queryByPatientId(new String[] { updateTimeBean.getName(),
				PTEngine.singleton().getConfig().getPatientId() });
		if (bean != null && bean.getUpdateTime() != null) {
			return update(type, updateTimeBean);
		} else {
			return insertObj(updateTimeBean);
		}

	}

}
