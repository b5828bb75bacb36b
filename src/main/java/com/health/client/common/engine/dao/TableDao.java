/*
 * A base for a DAO of one table: it keeps the table's name and schema, creates the table through
 * BaseDao's helpers, and leaves the mapping of an object to a row to its subclasses.
 */
package com.health.client.common.engine.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.health.client.doctor.engine.dao.BaseDao;

/**
 * @class TableDao 一张本地表的 DAO：DatabaseHelper 用 onCreate 建表，版本一变就删表重建（onUpgrade）。
 * A row written with an id is written as without one.
 */
public abstract class TableDao extends BaseDao {

    private final String mTableName;

    private final String mTableSchema;

    protected TableDao(String tableName, String tableSchema) {
        mTableName = tableName;
        mTableSchema = tableSchema;
    }

    public void onCreate(SQLiteDatabase db) {
        createTable(db, mTableName, mTableSchema);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any change of version, up or down, drops the table and its rows; an equal version leaves
        // the table as it is.
        if (oldVersion != newVersion) {
            dropTable(db, mTableName);
            onCreate(db);
        }
    }

    @Override
    protected void objectToContentValues(Object obj, ContentValues values, long id) {
        objectToContentValues(obj, values);
    }
}
