package com.health.client.common.healthrecord.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.health.client.doctor.engine.dao.BaseDao;

/**
 * @class ExamRangeDao 指标参考范围的本地表。
 * The table lives in the app database; DatabaseHelper creates and upgrades it. Nothing in the app
 * reads or writes it yet.
 */
public class ExamRangeDao extends BaseDao {

    private static ExamRangeDao mInstance;

    public static final String TABLE_NAME = "TbExamRange";

    public static final String TABLE_SCHEMA = "(id INTEGER primary key autoincrement, code TEXT, data TEXT)";

    public static synchronized ExamRangeDao getInstance() {
        if (mInstance == null) {
            mInstance = new ExamRangeDao();
        }
        return mInstance;
    }

    private ExamRangeDao() {
    }

    public void onCreate(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, TABLE_SCHEMA);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            dropTable(db, TABLE_NAME);
            onCreate(db);
        }
    }

    @Override
    protected void objectToContentValues(Object obj, ContentValues values) {
    }

    @Override
    protected void objectToContentValues(Object obj, ContentValues values, long id) {
    }
}
