package com.health.client.common.healthrecord.dao;

import android.content.ContentValues;

import com.health.client.common.engine.dao.TableDao;

/**
 * @class ExamRangeDao 指标参考范围的本地表。
 * The table lives in the app database; DatabaseHelper creates and upgrades it. Nothing in the app
 * reads or writes it yet.
 */
public class ExamRangeDao extends TableDao {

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
        super(TABLE_NAME, TABLE_SCHEMA);
    }

    @Override
    protected void objectToContentValues(Object obj, ContentValues values) {
    }
}
