/*
 * A singleton DAO for the code table that ParamCodeMgr fills. It supplies only the name, the
 * schema and the mapping from a ParamCode to a row. Queries, inserts and deletes go through the
 * generic TableDao helpers.
 */
package com.health.client.common.engine.dao;

import android.content.ContentValues;

import com.health.client.common.utils.GsonUtil;
import com.health.core.domain.param.ParamCode;

import java.util.List;

/**
 * @class ExamCodeDao 指标编码表的本地缓存（ParamCodeMgr 用），每行一个 ParamCode 的 JSON。
 * The table lives in the app database; DatabaseHelper creates and upgrades it.
 */
public class ExamCodeDao extends TableDao {

    private static ExamCodeDao mInstance;

    public static final String TABLE_NAME = "TbExamCode";

    /**
     * code is a copy of the ParamCode's code, and data holds the whole object as JSON.
     */
    public static final String TABLE_SCHEMA = "(id INTEGER primary key autoincrement, code TEXT, data TEXT)";

    public static synchronized ExamCodeDao getInstance() {
        if (mInstance == null) {
            mInstance = new ExamCodeDao();
        }
        return mInstance;
    }

    private ExamCodeDao() {
        super(TABLE_NAME, TABLE_SCHEMA);
    }

    /**
     * All methods lock on the single instance, so main-thread reads and background-thread rewrites
     * are serialized.
     */
    public synchronized List<ParamCode> queryAll() {
        return queryList(TABLE_NAME, null, null, null, null, ParamCode.class);
    }

    public synchronized int insertList(List<ParamCode> list) {
        return insertList(TABLE_NAME, list);
    }

    public synchronized void deleteAll() {
        deleteAll(TABLE_NAME);
    }

    @Override
    protected void objectToContentValues(Object obj, ContentValues values) {
        // The cast assumes only ParamCode objects are passed to insertList.
        ParamCode paramCode = (ParamCode) obj;
        values.put("code", paramCode.getCode());
        values.put("data", GsonUtil.createGson().toJson(paramCode));
    }
}
