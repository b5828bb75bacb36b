/*
 * Singleton DAO that defines the collection table and creates or rebuilds it; both mapping hooks
 * leave the ContentValues empty.
 */
package com.health.client.doctor.engine.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class CollectionDao extends BaseDao {
	public final static String TABLE_NAME = "tb_collection_item_info";


	public final static String TABLE_SCHEMA = "(id integer primary key autoincrement,"
			+ "doctorId TEXT,"
			+"type TEXT,"
			+"title TEXT,"
			+"content TEXT,"
			+"url TEXT, cacheTime DATETIME)";
	
	private CollectionDao() {
	}

	private static CollectionDao collectionDao;
	
	public static CollectionDao getInstance() {
		if (collectionDao == null) {
			collectionDao = new CollectionDao();
		}
		return collectionDao;
	}

	public void onCreate(SQLiteDatabase db) {

		createTable(db, TABLE_NAME, TABLE_SCHEMA);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Any oldVersion of 1 or above is clamped to 1, so the table is dropped and recreated only
		// when the old version is below 1, for example 0.
		if (oldVersion >= 1) {
			oldVersion = 1;
		}

		if (oldVersion != 1) {

			dropTable(db, TABLE_NAME);

			onCreate(db);
		}
	}

	@Override
	protected void objectToContentValues(Object obj, ContentValues values) {

	}

	@Override
	protected void objectToContentValues(Object obj, ContentValues values,
										 long id) {

	}
	
}
