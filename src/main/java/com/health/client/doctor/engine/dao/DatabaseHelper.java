/*
 * Opens "doctor_new.db" at version 1 and hands table creation and upgrades to each DAO singleton.
 * SQLiteOpenHelper calls onCreate the first time the file is opened without a database, and
 * onUpgrade when the stored version is lower than DATABASE_VERSION. PTEngine creates one instance
 * in init, and BaseDao.getDB opens the writable database through it.
 */
package com.health.client.doctor.engine.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.health.client.common.engine.dao.ExamCodeDao;
import com.health.client.common.healthrecord.dao.ExamRangeDao;
import com.health.client.common.healthrecord.dao.HealthArchivesTitleDao;
import com.health.client.common.healthrecord.dao.RangeDao;

public class DatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Raising this value makes the next open call onUpgrade with the stored version; lowering it
     * leads to SQLiteOpenHelper's default onDowngrade, which throws.
     */
    final static int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "doctor_new.db";

    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    	// Each DAO creates its own table here. A new DAO needs a call both here and in onUpgrade,
    	// or its table will be missing on new installs or after upgrades.
    	FileCacheDao.Instance().onCreate(db);
    	WorkSpaceDao.getInstance().onCreate(db);
    	HealthNewsDao.getInstance().onCreate(db);
		PatientDao.getInstance().onCreate(db);
		IMMessageDao.getInstance().onCreate(db);
		RecordNewestDao.Instance().onCreate(db);
		RecordDataDao.Instance().onCreate(db);
		ExamCodeDao.getInstance().onCreate(db);
		ExamRangeDao.getInstance().onCreate(db);
		UpdateTimeDao.getInstance().onCreate(db);
		HealthArchivesTitleDao.getInstance().onCreate(db);
		RangeDao.getInstance().onCreate(db);
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	// Each DAO receives the same old and new versions and decides for itself whether to
    	// rebuild; the call order differs from onCreate.
    	FileCacheDao.Instance().onUpgrade(db, oldVersion, newVersion);
    	WorkSpaceDao.getInstance().onUpgrade(db, oldVersion, newVersion);
    	HealthNewsDao.getInstance().onUpgrade(db, oldVersion, newVersion);
		PatientDao.getInstance().onUpgrade(db, oldVersion, newVersion);
		IMMessageDao.getInstance().onUpgrade(db, oldVersion, newVersion);
		ExamCodeDao.getInstance().onUpgrade(db, oldVersion, newVersion);
		ExamRangeDao.getInstance().onUpgrade(db, oldVersion, newVersion);
		UpdateTimeDao.getInstance().onUpgrade(db, oldVersion, newVersion);
		HealthArchivesTitleDao.getInstance().onUpgrade(db, oldVersion, newVersion);
		RangeDao.getInstance().onUpgrade(db, oldVersion, newVersion);
		RecordNewestDao.Instance().onUpgrade(db, oldVersion, newVersion);
		RecordDataDao.Instance().onUpgrade(db, oldVersion, newVersion);
	}
}
