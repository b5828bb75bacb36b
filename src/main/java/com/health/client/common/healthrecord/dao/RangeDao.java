package com.health.client.common.healthrecord.dao;

import android.content.ContentValues;

import com.health.client.common.engine.dao.TableDao;

/**
 * @class RangeDao 选项范围（如学历、职业）的本地表。
 * The table lives in the app database; DatabaseHelper creates and upgrades it. Nothing in the app
 * reads or writes it yet.
 */
public class RangeDao extends TableDao {

    private static RangeDao mInstance;

    public static final String TABLE_NAME = "TbRange";

    public static final String TABLE_SCHEMA = "(id INTEGER primary key autoincrement, type TEXT, data TEXT)";

    public static synchronized RangeDao getInstance() {
        if (mInstance == null) {
            mInstance = new RangeDao();
        }
        return mInstance;
    }

    private RangeDao() {
        super(TABLE_NAME, TABLE_SCHEMA);
    }

    @Override
    protected void objectToContentValues(Object obj, ContentValues values) {
    }
}
