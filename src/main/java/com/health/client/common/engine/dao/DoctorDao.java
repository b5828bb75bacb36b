/*
 * Caches doctors in an SQLite table keyed by doctorId, with the IM user id in its own column so
 * that queryByUid can select on it. init must run first; until then writes do nothing and queries
 * return an empty list. Writes replace whole rows, and reads rebuild each DoctorInfo from its
 * JSON.
 */
package com.health.client.common.engine.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.health.client.common.utils.GsonUtil;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.im.IMUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @class DoctorDao 医生缓存（专家、助手），按 IM 用户 id 查找，给聊天的头像和名片用。
 *
 * Kept in the common library's own database file (common.db); each row holds the doctor as JSON.
 */
public class DoctorDao {

	private static final String TAG = "DoctorDao";

	private static final String DATABASE_NAME = "common.db";
	/**
	 * Raising this version runs onUpgrade, which discards every cached doctor.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "doctor";

	private static DoctorDao sInstance;

	/**
	 * Null until init; every method checks it before touching the database.
	 */
	private SQLiteOpenHelper mHelper;

	public static synchronized DoctorDao getInstance() {
		if (sInstance == null) {
			sInstance = new DoctorDao();
		}
		return sInstance;
	}

	/**
	 * Called once by BaseEngine.init.
	 */
	public synchronized void init(Context context) {
		// A second init is ignored, so the context from the first call is kept.
		if (mHelper != null) {
			return;
		}
		mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
						+ " (doctorId TEXT PRIMARY KEY, imUserId TEXT, content TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Any version change drops the table and recreates it empty.
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
				onCreate(db);
			}
		};
	}

	/**
	 * Adds the doctors, replacing those already stored with the same doctorId.
	 */
	public synchronized void insertOrUpdate(List<DoctorInfo> doctors) {
		if (mHelper == null || doctors == null) {
			return;
		}
		Gson gson = GsonUtil.createGson();
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// One transaction for the whole list, so either every row is written or none is.
		db.beginTransaction();
		try {
			for (DoctorInfo doctor : doctors) {
				// A doctor without a doctorId has no primary key and is skipped.
				if (doctor == null || doctor.getDoctorId() == null) {
					continue;
				}
				IMUserInfo imUserInfo = doctor.getImUserInfo();
				ContentValues values = new ContentValues();
				values.put("doctorId", doctor.getDoctorId());
				// A doctor without IM info is stored with a null imUserId, and queryByUid cannot
				// find it.
				values.put("imUserId", imUserInfo != null ? imUserInfo.getImUserId() : null);
				values.put("content", gson.toJson(doctor));
				// REPLACE deletes the old row and inserts a new one, so an updated doctor gets a
				// new rowid and moves to the end of the queryAll order.
				db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void deleteAll() {
		if (mHelper == null) {
			return;
		}
		mHelper.getWritableDatabase().delete(TABLE_NAME, null, null);
	}

	/**
	 * Every stored doctor, in the order stored; never null.
	 */
	public List<DoctorInfo> queryAll() {
		return query(null, null);
	}

	/**
	 * The same as queryAll.
	 */
	public List<DoctorInfo> queryList() {
		return queryAll();
	}

	/**
	 * The doctor whose IM user id is imUserIds[0], or null.
	 */
	public DoctorInfo queryByUid(String[] imUserIds) {
		// The selection has one placeholder, so imUserIds must hold exactly one id; if several
		// rows share it, the earliest stored is returned.
		List<DoctorInfo> list = query("imUserId=?", imUserIds);
		return list.isEmpty() ? null : list.get(0);
	}

	private synchronized List<DoctorInfo> query(String selection, String[] selectionArgs) {
		List<DoctorInfo> list = new ArrayList<DoctorInfo>();
		if (mHelper == null) {
			return list;
		}
		Gson gson = GsonUtil.createGson();
		Cursor cursor = mHelper.getReadableDatabase().query(TABLE_NAME, new String[]{"content"},
				selection, selectionArgs, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				// A row whose JSON cannot be parsed is logged and skipped, so the other rows are
				// still returned.
				try {
					DoctorInfo doctor = gson.fromJson(cursor.getString(0), DoctorInfo.class);
					if (doctor != null) {
						list.add(doctor);
					}
				} catch (Exception e) {
					Log.e(TAG, "bad row: " + e);
				}
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
