/*
 * Caches the doctor's patients as JSON. Three columns are copied out for lookup: userId, which is
 * unique; did, the current doctor's id; and uid, the IM user id. Both conversion hooks read the
 * doctor id from PTEngine's config when a row is written, so the config must hold doctor info
 * before any insert or update. updateIfExistPid updates rows that already exist by userId and
 * returns only the unmatched patients, ready for insert. queryByPid, queryByUid and queryByDid
 * each return one UserInfo. queryList and queryAll run the same query.
 */
package com.health.client.doctor.engine.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.GsonUtil;
import com.health.core.domain.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名：PatientDao
 * @功能描述：CLIENT用户DB存取
 */
public class PatientDao extends BaseDao {
	// 表名
	public static final String TABLE_NAME = "tb_patient_item_info_new";
	// 定义
	public static final String TABLE_SCHEMA = "(id integer primary key autoincrement," +
			"userId integer unique," +
			"did integer not null,"+
			"uid text,"+
			"data text not null)";
	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static PatientDao sPatientDao = null;
	
	private PatientDao(){}
	
	public static PatientDao getInstance()
	{
		if (sPatientDao == null) {
			sPatientDao = new PatientDao();
		}
		
		return sPatientDao;
	}
	
	/**
	 * 创建该表注意是: 调用的是父类做的事情,而不是"自己:
	 * @param db
	 */
	public void onCreate(SQLiteDatabase db) {
		createTable(db, TABLE_NAME, TABLE_SCHEMA);
	}
	
	/**
	 * 从版本oldVersion 升级到 newVersion 
	 * @param db
	 * @param oldVersion ,版本1: (begin)
	 * @param newVersion
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops and recreates the table first.
		if(oldVersion != newVersion){
			dropTable(db, TABLE_NAME);
			onCreate(db);
		}
		
		// The switch then runs whatever the versions are. Only oldVersion 1 skips it, so
		// onUpgrade(db, 2, 2) still drops the table, and an upgrade from 2 to 3 drops it twice.
		switch(oldVersion){
			case 1:
				break;
			default:
				dropTable(db, TABLE_NAME);
				onCreate(db);
				break;
		}
	}
	
	/**
	 * 将患者对象转换成存入DB时要求的CV (存userId,did,data,uid)
	 * @param _object
	 * @param _cv
	 */
	@Override
	protected void objectToContentValues(Object _object, ContentValues _cv) {
		// The cast is not inside a try, so a non-UserInfo object throws ClassCastException to the
		// caller.
		UserInfo userInfoObject = (UserInfo)_object;
		_cv.put("userId", userInfoObject.getUserId());
		// did always comes from the current config, not from the patient object.
		_cv.put("did", PTEngine.singleton().getConfig().getDoctorInfo().getDoctorId());
		String data = GsonUtil.createGson().toJson(_object);
		_cv.put("data", data);
		_cv.put("uid", userInfoObject.getImUserId());
	}

	@Override
	protected void objectToContentValues(Object _object, ContentValues _cv, long _userId) {
		// Writes the same values as the two-argument form. _userId is not read.
		UserInfo userInfoObject = (UserInfo)_object;
		_cv.put("userId", userInfoObject.getUserId());
		_cv.put("did", PTEngine.singleton().getConfig().getDoctorInfo().getDoctorId());
		String data = GsonUtil.createGson().toJson(_object);
		_cv.put("data", data);
		_cv.put("uid", userInfoObject.getImUserId());
	}
	
	/**
	 * did goes to insertList, but the three-argument hook here ignores its long argument and takes
	 * did from config. userId is unique, so existing patients should be filtered out with
	 * updateIfExistPid first.
	 */
	public synchronized int insert(List<UserInfo> infoList, long did){
		return insertList(TABLE_NAME, infoList, did);
	}
	
	public synchronized List<UserInfo> queryList(){
		return queryList(TABLE_NAME, null, null, null, null, UserInfo.class);
	}
	public synchronized List<UserInfo> queryAll(){
		return queryList(TABLE_NAME, null, null, null, null, UserInfo.class);
	}
	
	/**
	 * selections is a raw SQL WHERE clause, and it must have one placeholder per entry in
	 * selectionArgs.
	 */
	public synchronized List<UserInfo> queryBySelects(String selections, String []selectionArgs){
		return queryList(TABLE_NAME,selections , selectionArgs , null, null, UserInfo.class);
	}
	/**
	 * selectionArgs must hold exactly one value for the single placeholder, for example {"1001"}.
	 */
	public synchronized UserInfo queryByPid(String []selectionArgs){
		return query(TABLE_NAME, "userId=?", selectionArgs , null, UserInfo.class);
	}
	public synchronized UserInfo queryByUid(String []selectionArgs){
		return query(TABLE_NAME, "uid=?", selectionArgs , null, UserInfo.class);
	}
	public synchronized UserInfo queryByDid(String []selectionArgs){
		return query(TABLE_NAME, "did=?", selectionArgs , null, UserInfo.class);
	}
	
	public synchronized void deleteAll(){
		deleteAll(TABLE_NAME);
	}

	/**
	 * Returns only patients that had no existing row. A patient whose row existed is updated in
	 * place and left out of the result. A null or empty list yields an empty list.
	 */
	public List<UserInfo> updateIfExistPid(List<UserInfo> list){
		List<UserInfo> toInsertList=new ArrayList<UserInfo>();
		if (list!=null && list.size() > 0) {
			for (UserInfo patientInfo: list) {
				// userId is turned into text for the placeholder, so 1001 becomes "1001". A result
				// of 0 means no stored row matched, so the patient goes to the insert list.
				int effectLines= update(TABLE_NAME, "userId=?", new String[]{patientInfo.getUserId()+""}, patientInfo);
				if (effectLines==0) {
		             toInsertList.add(patientInfo);
				}
			}
		}
		return toInsertList;
	}
	

}
