/*
 * Base class for DAOs that store objects in SQLite. Subclasses turn objects into ContentValues
 * through two objectToContentValues hooks. Reads parse the JSON held in each row's "data" column
 * back into objects with Gson. Each operation opens the writable database through PTEngine's
 * DatabaseHelper, so PTEngine.init must run first. The data methods are synchronized on the DAO
 * instance; they print exceptions and return 0, null or an empty list instead of throwing.
 * afterDataFromCursor and afterInsertObj let subclasses see each parsed row and each new row id.
 */
package com.health.client.doctor.engine.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.gson.Gson;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao {

	private static final String TAG = BaseDao.class.getName();

	/**
	 * Builds "CREATE TABLE name schema", so the schema must carry its own parentheses, as
	 * CollectionDao's TABLE_SCHEMA does.
	 */
	protected void createTable(SQLiteDatabase db, String tableName,
			String tableSchema) {
		StringBuilder mSql = new StringBuilder();
		mSql.append("CREATE TABLE ").append(tableName).append(" ")
				.append(tableSchema);
		db.execSQL(mSql.toString());
	}

	protected void dropTable(SQLiteDatabase db, String tableName) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	/**
	 * Returns null if opening fails; callers then fail inside their own try blocks and return
	 * their default result.
	 */
	public SQLiteDatabase getDB() {
		try {
			return PTEngine.singleton().getDatabaseHelper().getWritableDatabase();
			
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The caller owns and closes the cursor. Rows whose data is null are skipped, and rows that
	 * fail to parse are printed and dropped, so the list can be shorter than the row count.
	 */
	protected <T> ArrayList<T> covertListResult(Cursor cur, Class<T> dataClass) {

		ArrayList<T> datas = new ArrayList<T>();

		final Gson gson = GsonUtil.createGson();

		if (cur != null && cur.moveToFirst()) {
			do {
				// Without a data column the index is -1; the getString call below then runs
				// outside the inner try, so its error reaches the caller.
				int idIndex = cur.getColumnIndex("data");

				// 解析出data字段
				String dataJson = cur.getString(idIndex);
				if (dataJson != null) {
					try {
						T data = gson.fromJson(dataJson, dataClass);
						datas.add(data);

						afterDataFromCursor(cur, data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} while (cur.moveToNext());
		}

		return datas;
	}

	/**
	 * Reads only the first row. Parse errors are not caught here, so query catches them and
	 * returns null.
	 */
	protected <T> T covertResult(Cursor cur, Class<T> dataClass) {

		T data = null;

		final Gson gson = GsonUtil.createGson();

		if (cur != null && cur.moveToFirst()) {

			int idIndex = cur.getColumnIndex("data");

			// 解析出data字段
			String dataJson = cur.getString(idIndex);
			if (dataJson != null) {

				data = gson.fromJson(dataJson, dataClass);

				afterDataFromCursor(cur, data);
			}
		}

		return data;
	}

	/**
	 * An id of 0 selects the two-argument mapping; any other id is passed to the three-argument
	 * one. Returns 1 only when SQLite gives a positive row id, and that row id goes to
	 * afterInsertObj.
	 */
	protected synchronized int insertObj(String tableName, Object obj, long id) {
		int res = 0;
		if (obj != null) {
			SQLiteDatabase db;
			ContentValues values = new ContentValues();

			if (id == 0) {

				objectToContentValues(obj, values);

			} else {

				objectToContentValues(obj, values, id);
			}

			db = getDB();
			try {

				long idx = db.insert(tableName, null, values);
				if (idx > 0) {

					afterInsertObj(obj, idx);

					res = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return res;
	}

	protected synchronized int insertObj(String tableName, Object obj) {

		return insertObj(tableName, obj, 0);
	}

	/**
	 * All values are built before the database is opened, and every insert runs in one
	 * transaction. If any insert returns -1, the method returns 0 before setTransactionSuccessful,
	 * and the finally block then rolls back the rows already inserted. An empty list commits
	 * nothing and returns 0.
	 */
	protected synchronized <T> int insertList(String tableName, List<T> list,
			long id) {
		int res = 0;
		if (list != null) {
			long st = System.currentTimeMillis();

			ContentValues[] contentValues = new ContentValues[list.size()];
			for (int i = 0; i < contentValues.length; i++) {
				ContentValues values = new ContentValues();

				if (id == 0) {

					objectToContentValues(list.get(i), values);

				} else {

					objectToContentValues(list.get(i), values, id);
				}

				contentValues[i] = values;
			}

			SQLiteDatabase db = getDB();
			try {

				db.beginTransaction();
			} catch (Exception e) {
				e.printStackTrace();
				return res;
			}

			try {

				for (ContentValues cv : contentValues) {
					if (db.insert(tableName, null, cv) >= 0) {

						res++;

					} else {
						res = 0;

						return res;
					}
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				try {

					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			long et = System.currentTimeMillis();

			long total_time = et - st;
		}

		return res;
	}

	/**
	 * 批量添加，带事务控制
	 */
	protected synchronized <T> int insertList(String tableName, List<T> list) {

		return insertList(tableName, list, 0);
	}

	/**
	 * Returns 1 when at least one row was deleted, not the number of rows deleted.
	 */
	protected synchronized int delete(String tableName, String whereClause,
			String[] whereArgs) {
		int res = 0;
		SQLiteDatabase db = getDB();
		try {
			if (db.delete(tableName, whereClause, whereArgs) > 0) {
				res = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * A null where clause deletes every row of the table.
	 */
	protected synchronized void deleteAll(String tableName) {
		SQLiteDatabase db = getDB();
		try {
			db.delete(tableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * limit is passed straight to SQLite, and null means no limit; the cursor is closed in finally
	 * after conversion.
	 */
	protected synchronized <T> ArrayList<T> queryList(String tableName,
			String selection, String[] selectionArgs, String sortOrder,
			String limit, Class<T> dataClass) {
		ArrayList<T> list = new ArrayList<T>();

		Cursor cur = null;
		SQLiteDatabase db = getDB();
		try {
			cur = db.query(tableName, null, selection, selectionArgs, null,
					null, sortOrder, limit);

			list = covertListResult(cur, dataClass);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {

				cur.close();
			}
		}

		return list;
	}

	protected synchronized <T> T query(String tableName, String selection,
			String[] selectionArgs, String sortOrder,
			Class<T> dataClass) {
		T obj = null;

		Cursor cur = null;
		SQLiteDatabase db = getDB();
		try {
			cur = db.query(tableName, null, selection, selectionArgs, null,
					null, sortOrder);

			obj = covertResult(cur, dataClass);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {

				cur.close();
			}
		}

		return obj;
	}

	/**
	 * Always uses the two-argument mapping, with no id. Returns the number of rows updated, or 0
	 * for a null object or an error.
	 */
	protected synchronized int update(String tableName, String whereClause,
			String[] whereArgs, Object obj) {
		int res = 0;
		if (obj != null) {

			ContentValues values = new ContentValues();
			objectToContentValues(obj, values);

			SQLiteDatabase db = getDB();
			try {
				res = db.update(tableName, values, whereClause, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return res;
	}

	protected abstract void objectToContentValues(Object obj,
			ContentValues values);

	protected abstract void objectToContentValues(Object obj,
			ContentValues values, long id);

	protected void afterDataFromCursor(Cursor cur, Object data) {
	}

	protected void afterInsertObj(Object obj, long rowId) {
	}
}
