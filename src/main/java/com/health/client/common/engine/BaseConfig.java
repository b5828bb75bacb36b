package com.health.client.common.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.health.client.common.utils.GsonUtil;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.user.UserInfo;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * @class BaseConfig 公共设置。
 *
 * Kept in the private "setting" preferences file, the same file the app's Config uses, so the
 * host (key "host") and the token (key "token") read here are the ones the app stored. Values
 * that more than one Config object share (host, token, uid, logout flag) are read from the file
 * on every call.
 */
public class BaseConfig {

	private static final String TAG = "BaseConfig";

	/**
	 * 1: expert doctor, 2: assistant doctor (set when the doctor info arrives), 3: other clients;
	 * 0 until then.
	 */
	public static int APP_CLIENT_TYPE = 0;

	private static final String PREFERENCE_FILE = "setting";
	private static final String KEY_HOST = "host";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_UID = "user_id";
	private static final String KEY_IS_LOGOUT = "is_logout";
	private static final String KEY_PATIENT_ID = "patient_id";
	private static final String KEY_DOCTOR_INFO = "doctor_info";
	private static final String KEY_HIDE_PARAMS = "hide_params";
	private static final String KEY_RED_DOT_PLANS = "red_dot_plans";
	private static final String KEY_FILECACHESIZE = "fileCacheSize";

	public static final String CACHE_DIR = new File(Environment.getExternalStorageDirectory(), "healthdoctor").getPath();
	public static final String FILES_CACHE_DIR = new File(CACHE_DIR, "files").getPath();
	public static final String UPDATE_DIR = new File(CACHE_DIR, "update").getPath();
	public static final String HEALTHCARE_FILES_DIR = new File(FILES_CACHE_DIR, "healthcare").getPath();

	private SharedPreferences mPreferences;

	private UserInfo mPatientInfo;
	private DoctorInfo mDoctorInfo;

	/**
	 * After a restart the client type comes back from the stored doctor (expert flag 1 gives 1,
	 * 0 gives 2, as when the doctor info arrives).
	 */
	public BaseConfig(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
		if (APP_CLIENT_TYPE == 0) {
			// Not getDoctorInfo(): a subclass overrides it and is not built yet.
			DoctorInfo doctorInfo = readDoctorInfo();
			if (doctorInfo != null && doctorInfo.getExpertFlag() != null) {
				int flag = doctorInfo.getExpertFlag();
				if (flag == 1) {
					APP_CLIENT_TYPE = 1;
				} else if (flag == 0) {
					APP_CLIENT_TYPE = 2;
				}
			}
		}
	}

	/**
	 * The stored server base, e.g. "http://127.0.0.1:8080/doctor/app"; "" when none is stored.
	 */
	public String getHost() {
		String host = mPreferences.getString(KEY_HOST, "");
		return host == null ? "" : host.trim();
	}

	public void setHost(String host) {
		SharedPreferences.Editor editor = mPreferences.edit();
		if (!TextUtils.isEmpty(host)) {
			editor.putString(KEY_HOST, host);
		} else {
			editor.remove(KEY_HOST);
		}
		editor.commit();
	}

	/**
	 * The app token from /oauth/token/get; "" when there is none.
	 */
	public String getToken() {
		return mPreferences.getString(KEY_TOKEN, "");
	}

	/**
	 * Null or "" removes the token.
	 */
	public void setToken(String token) {
		SharedPreferences.Editor editor = mPreferences.edit();
		if (!TextUtils.isEmpty(token)) {
			editor.putString(KEY_TOKEN, token);
		} else {
			editor.remove(KEY_TOKEN);
		}
		editor.commit();
	}

	/**
	 * Never null: "" when nobody is logged in.
	 */
	public String getUID() {
		return mPreferences.getString(KEY_UID, "");
	}

	public void setUID(String uid) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_UID, uid == null ? "" : uid);
		editor.commit();
	}

	/**
	 * A missing key counts as logged out.
	 */
	public boolean isLogout() {
		return mPreferences.getBoolean(KEY_IS_LOGOUT, true);
	}

	public void setLogout(boolean logout) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(KEY_IS_LOGOUT, logout);
		editor.commit();
	}

	public void setHideParams(String hideParams) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_HIDE_PARAMS, hideParams);
		editor.commit();
	}

	/**
	 * The patient being looked at, kept in memory only.
	 */
	public UserInfo getPatientInfo() {
		return mPatientInfo;
	}

	public void setPatientInfo(UserInfo patientInfo) {
		mPatientInfo = patientInfo;
	}

	public String getPatientId() {
		return mPreferences.getString(KEY_PATIENT_ID, "");
	}

	public void setPatientId(String pid) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_PATIENT_ID, pid);
		editor.commit();
	}

	/**
	 * Null removes the stored doctor.
	 */
	public void setDoctorInfo(DoctorInfo doctorInfo) {
		mDoctorInfo = doctorInfo;
		SharedPreferences.Editor editor = mPreferences.edit();
		if (doctorInfo != null) {
			editor.putString(KEY_DOCTOR_INFO, GsonUtil.createGson().toJson(doctorInfo));
		} else {
			editor.remove(KEY_DOCTOR_INFO);
		}
		editor.commit();
	}

	public DoctorInfo getDoctorInfo() {
		if (mDoctorInfo == null) {
			mDoctorInfo = readDoctorInfo();
		}
		return mDoctorInfo;
	}

	private DoctorInfo readDoctorInfo() {
		String json = mPreferences.getString(KEY_DOCTOR_INFO, "");
		if (!TextUtils.isEmpty(json)) {
			Gson gson = GsonUtil.createGson();
			try {
				return gson.fromJson(json, DoctorInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Bytes of the files in the file cache, as counted by the app.
	 */
	public long getFileCacheSize() {
		return mPreferences.getLong(KEY_FILECACHESIZE, 0);
	}

	public void setFileCacheSize(long size) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(KEY_FILECACHESIZE, size);
		editor.commit();
	}

	/**
	 * Clears the "new" mark of an anti-aging plan.
	 */
	public void removeRedDot(String planId) {
		Set<String> plans = new HashSet<String>(mPreferences.getStringSet(KEY_RED_DOT_PLANS, new HashSet<String>()));
		if (plans.remove(planId)) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putStringSet(KEY_RED_DOT_PLANS, plans);
			editor.commit();
		}
	}
}
