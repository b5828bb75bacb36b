/*
 * Stores workspace items as JSON rows in one SQLite table, keyed by a unique id_type value built
 * from each item's id and type. Writes go through insert: it first calls updateIfExist to delete
 * any row that shares an item's id_type, then passes the remaining list and the parsed doctor id
 * to the base insertList. The objectToContentValues overrides map one item to column values. One
 * shared instance is reached through getInstance, and the query, delete and insert methods
 * synchronize on it.
 */
package com.health.client.doctor.engine.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.health.client.doctor.utils.GsonUtil;
import com.health.core.domain.workspace.WorkspaceItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @class 工作内容存储
 *
 */
public class WorkSpaceDao extends BaseDao{

	/** 数据库表名*/
	public static final String TABLE_NAME = "tb_workspace_new";
	/**
	 * Column set used by onCreate; id_type is unique, so a second row with the same id and type
	 * would be rejected by SQLite.
	 */
	public static final String TABLE_SCHEMA = 
			"(id INTEGER primary key autoincrement, data_id LONG, data TEXT,"
					+ "did integer not null,"
					+ "update_time text not null," 
					+ "id_type text not null unique," 
					+ "doctorId text," 
					+ "patientId text,"
					+ "did_pid_type text)";
	public static final String TABLE_SCHEMA2 = "(id INTEGER primary key autoincrement, data_id LONG, data TEXT," + "id_type text not null unique)";
	private static WorkSpaceDao mInstance = null;

	private WorkSpaceDao() {
	}

	public static WorkSpaceDao getInstance() {
		if (mInstance == null) {
			mInstance = new WorkSpaceDao();
		}
		return mInstance;
	}

	public void onCreate(SQLiteDatabase db) {
		createTable(db, TABLE_NAME, TABLE_SCHEMA);
	}

	/**
	 * Any oldVersion of 1 or higher is clamped to 1, so the table is dropped and rebuilt only when
	 * oldVersion is below 1; otherwise stored rows are kept.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion >= 1) {
			oldVersion = 1;
		}
		if (oldVersion != 1) {
			dropTable(db, TABLE_NAME);
			onCreate(db);
		}
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values) {
		String jsonStr = GsonUtil.createGson().toJson(object);
		values.put("data", jsonStr);
		// The cast throws ClassCastException when object is not a WorkspaceItemInfo, after data
		// has already been put.
		WorkspaceItemInfo info = (WorkspaceItemInfo) object;
		values.put("data_id", info.getId());
		values.put("id_type", info.getId() + info.getType());
		values.put("update_time", info.getModifiedTime());
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values, long did) {
		String jsonStr = GsonUtil.createGson().toJson(object);
		values.put("data", jsonStr);
		WorkspaceItemInfo info = (WorkspaceItemInfo) object;
		if (info != null) {
			values.put("data_id", info.getId());
			values.put("did", did);
			values.put("id_type", info.getId() + info.getType());
			values.put("update_time", info.getModifiedTime());
			values.put("patientId", info.getUserId());
			values.put("doctorId", did);
			// Example: did 7, user id 9 and type "A" give "7_9_A".
			values.put("did_pid_type", did + "_" + info.getUserId() + "_" + info.getType());
		}
	}

	/**
	 * 查询所有数据项
	 * @return
	 */
	public synchronized List<WorkspaceItemInfo> queryList() {
		return queryList(TABLE_NAME, null, null, null, null, WorkspaceItemInfo.class);
	}

	/**
	 * 删除所有行项
	 */
	public synchronized void deleteAll() {
		deleteAll(TABLE_NAME);
	}

	/**
	 * 更新行项
	 * @param items
	 * @param did
	 * @return
	 */
	public synchronized int insert(List<WorkspaceItemInfo> items, String did) {
		// Java evaluates arguments left to right, so updateIfExist has already deleted matching
		// rows before Long.parseLong can throw on a null or non-numeric did.
		return insertList(TABLE_NAME, updateIfExist(items), Long.parseLong(did));
	}

	/**
	 * Updates nothing itself: it deletes every stored row whose id_type matches a non-null item,
	 * so the following insert does not collide with the unique key. It returns those non-null
	 * items in their original order, or an empty list for null or empty input.
	 */
	public List<WorkspaceItemInfo> updateIfExist(List<WorkspaceItemInfo> items) {
		List<WorkspaceItemInfo> sharedRecords = new ArrayList<WorkspaceItemInfo>();
		if (items != null && items.size() > 0) {
			for (WorkspaceItemInfo item : items) {
				if (item == null) {
					continue;
				}
				StringBuilder whereClause = new StringBuilder();
				whereClause.append("id_type").append("=?");
				// Builds the key the same way as objectToContentValues, so the delete hits the row
				// that the insert will replace.
				delete(TABLE_NAME, whereClause.toString(), new String[]{item.getId() + item.getType()});
				sharedRecords.add(item);
			}

		}
		return sharedRecords;
	}
}
