/*
 * Holds the doctor app's settings: the server host, login identities, profile objects, and push
 * and login flags, all kept in the private "setting" SharedPreferences file, with in-memory copies
 * of several values. The doctor, user, IM user and IM doctor profiles are stored as Gson JSON
 * strings. Their setters update the field and the preferences together with a synchronous commit,
 * and their getters return the field or parse the stored JSON on first use. The constructor loads
 * the saved host, falling back to HOST_NAME, writes it back, and overwrites the shared CommonAPI
 * endpoint paths, so those paths hold these values only after a Config has been constructed. Fixed
 * cache directories are also derived from the base class's cache roots.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.health.client.common.engine.BaseConfig;
import com.health.client.common.utils.CommonAPI;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.GsonUtil;
import com.health.client.doctor.utils.Utils;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.im.IMUserInfo;
import com.health.core.domain.user.UserInfo;

import java.io.File;

public class Config extends BaseConfig {

    private static final String TAG = Config.class.getName();

    /**
     * Default host used by the constructor when no host has been saved under KEY_HOST; it is built
     * by concatenating the constant IP, the port and the app path.
     */
    public static String HOST_NAME = Constant.HOST_IP + Constant.PORT + "/doctor/app";
    public static String APP_KEY = "";
    public static String APP_SECRET = "";

    public static final String IGATE_UUID_CODE = "C14D2C0A-401F-B7A9-841F-E2E93B80F631";


    public static final String OSS_ENDPOINT = "http://oss-cn-shanghai.aliyuncs.com";
    public static final String OSS_BUCKETNAME = "sample-bucket";

    /**
     * Same value as the literal the constructor passes to getSharedPreferences, so both name one
     * preferences file.
     */
    private static final String PREFERENCE_FILE = "setting";
    private static final String KEY_HOST = "host";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_IM_USER_ID = "im_user_id";
    private static final String KEY_IM_TOKEN = "im_token";
    private static final String KEY_PID = "patient_id";
    private static final String KEY_PATIENT_INFO = "patient_info";
    private static final String KEY_IM_USER_INFO = "im_user_info";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LAST_LOGIN_PHONE = "last_login_phone";
    private static final String KEY_DEVICE_UUID = "device_uuid";
    private static final String KEY_FILECACHESIZE = "fileCacheSize";
    private static final String KEY_CHECK_UPDATE_TIME = "check_update_time";
    private static final String KEY_VIP_INFO = "vip_info";
    private static final String KEY_IS_LOGOUT = "is_logout";
    private static final String KEY_DOCTOR_INFO = "doctor_info";
    private static final String KEY_IM_DOCTOR_INFO = "im_doctor_info";
    private static final String KEY_IS_ACTIVE = "is_active";
    private static final String KEY_HIDE_PARAMS = "hide_params";

    /**
     * Key for the flag that setCanLogin writes and canLogin reads; it defaults to false when never
     * written.
     */
    private static final String CAN_LOGIN = "can_login";

    private static final String PUSH_CLIENT_ID = "push_client_id";
    private static final String PUSH_PLATFORM = "push_platform";
    private static final String TO_PAGE = "to_page";

    /**
     * Subdirectory paths under the base class's FILES_CACHE_DIR, fixed once when the class loads;
     * nothing here creates the directories on disk.
     */
    public static final String HEALTHEWS_FILES_DIR = new File(FILES_CACHE_DIR, "healthnews").getPath();
    public static final String KEY_MEMBER_FILES_DIR = new File(FILES_CACHE_DIR, "keymember").getPath();
    public static final String DOCTOR_FILES_DIR = new File(FILES_CACHE_DIR, "doctor").getPath();
    public static final String SYMPTOM_FILES_DIR = new File(FILES_CACHE_DIR, "symptom").getPath();

    /**
     * Lives under CACHE_DIR rather than FILES_CACHE_DIR, unlike the four paths above.
     */
    public static final String CAPTURE_TEMP_DIR = new File(CACHE_DIR, "capture").getPath();

    private String deviceUuid = "";

    private Context mContext;

    private SharedPreferences mPreferences;
    /**
     * Current host; the constructor always sets it, from preferences (trimmed) or from HOST_NAME.
     */
    private String mHost = null;
    private long mUid;

    /**
     * Overwritten on every getPatientId call from preferences, so it never serves as a cache.
     */
    private String mPatientId;

    private int mVersionCode = 0;

    /**
     * Loaded in the constructor with a default of true, so a fresh install counts as logged out
     * until the key is written.
     */
    private boolean mIsLogout = false;

    /**
     * Kept only in memory; it is never persisted, so it resets to false with each new Config.
     */
    private boolean mIsFirstLogin = false;

    private long mCauseGcTime = 0;

    /**
     * In-memory copies of the stored JSON profiles; null means not yet loaded or explicitly
     * cleared.
     */
    private UserInfo mUserInfo;
    private DoctorInfo mDoctorInfo;
    /**
     * Empty string means not yet loaded; getIMUserId and getIMToken reread preferences while these
     * stay empty.
     */
    private String mIMUserId = "";
    private String mIMToken = "";

    private IMUserInfo mIMUserInfo;
    private IMUserInfo mIMDoctorInfo;

    public String getAppKey() {
        return APP_KEY;
    }

    public String getAppSecret() {
        return APP_SECRET;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int code) {
        mVersionCode = code;
    }

    //get package channel no
    public int getChannel() {
        return Utils.getChannel(mContext);
    }

    /**
     * A null argument produces empty JSON and removes the key, so a later getIMUserInfo returns
     * null instead of stale data.
     */
    public void setIMUserInfo(IMUserInfo imUserInfo) {
        mIMUserInfo = imUserInfo;
        String imUserInfoJson = "";
        if (imUserInfo != null) {
            imUserInfoJson = GsonUtil.createGson().toJson(imUserInfo);
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        if (!TextUtils.isEmpty(imUserInfoJson)) {
            editor.putString(KEY_IM_USER_INFO, imUserInfoJson);
        } else {
            editor.remove(KEY_IM_USER_INFO);
        }
        editor.commit();
    }

    /**
     * A failed parse is only printed and leaves the field null, so null is returned and the parse
     * is retried on the next call.
     */
    public IMUserInfo getIMUserInfo() {
        if (mIMUserInfo != null) {
            return mIMUserInfo;
        } else {
            String appInfoJson = mPreferences.getString(KEY_IM_USER_INFO, "");

            if (appInfoJson.length() <= 0) {
                return null;
            }

            Gson gson = GsonUtil.createGson();
            try {
                mIMUserInfo = gson.fromJson(appInfoJson, IMUserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mIMUserInfo;
        }
    }

    /**
     * Reloads only while the cached token is empty; once a non-empty token is held, later
     * preference changes made outside setIMToken are not seen.
     */
    public String getIMToken() {
        if (TextUtils.isEmpty(mIMToken)) {
            mIMToken = mPreferences.getString(KEY_IM_TOKEN, "");
        }
        return mIMToken;
    }

    public void setIMUserId(String imUserId) {
        mIMUserId = imUserId;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_IM_USER_ID, mIMUserId);
        editor.commit();
    }

    @Override
    public String getPatientId() {
        // Reads preferences on every call, so a value written by setPatientId, which does not
        // touch the field, is still returned.
        mPatientId = mPreferences.getString(KEY_PID, "");
        return mPatientId;
    }

    @Override
    public void setPatientId(String pid) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_PID, pid);
        editor.commit();
    }

    public String getLastLoginPhone() {
        return mPreferences.getString(KEY_LAST_LOGIN_PHONE, "");
    }

    public void setLastLoginPhone(String phone) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_LAST_LOGIN_PHONE, phone);
        editor.commit();
    }

    /**
     * The Integer is unboxed by putInt, so passing null throws a NullPointerException before
     * anything is committed.
     */
    public void setDoctorFlag(Integer pid) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("DOCTOR_FLAG", pid);
        editor.commit();
    }

    public Integer getDoctorFlag() {
        // Returns 0 when the flag has never been stored.
        return mPreferences.getInt("DOCTOR_FLAG", 0);
    }

    @Override
    public void setDoctorInfo(DoctorInfo doctorInfoObj) {
        mDoctorInfo = doctorInfoObj;
        String loginInfoJson = "";
        if (doctorInfoObj != null) {
            loginInfoJson = GsonUtil.createGson().toJson(doctorInfoObj);
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        if (!TextUtils.isEmpty(loginInfoJson)) {
            editor.putString(KEY_DOCTOR_INFO, loginInfoJson);
        } else {
            editor.remove(KEY_DOCTOR_INFO);
        }
        editor.commit();
    }

    @Override
    public DoctorInfo getDoctorInfo() {
        if (mDoctorInfo != null) {
            return mDoctorInfo;
        } else {
            String appInfoJson = mPreferences.getString(KEY_DOCTOR_INFO, "");

            if (appInfoJson.length() <= 0) {
                return null;
            }

            Gson gson = GsonUtil.createGson();
            try {
                mDoctorInfo = gson.fromJson(appInfoJson, DoctorInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mDoctorInfo;
        }
    }

    /**
     * Stored under KEY_PATIENT_INFO, the same key getUserInfo reads.
     */
    public void setUserInfo(UserInfo userInfoObj) {
        mUserInfo = userInfoObj;
        String patientInfoJson = "";
        if (userInfoObj != null) {
            patientInfoJson = GsonUtil.createGson().toJson(userInfoObj);
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        if (!TextUtils.isEmpty(patientInfoJson)) {
            editor.putString(KEY_PATIENT_INFO, patientInfoJson);
        } else {
            editor.remove(KEY_PATIENT_INFO);
        }
        editor.commit();
    }

    /**
     * Reads the KEY_IM_DOCTOR_INFO JSON into an IMUserInfo, caching it in its own field separate
     * from mIMUserInfo.
     */
    public IMUserInfo getIMDoctorInfo() {
        if (mIMDoctorInfo != null) {
            return mIMDoctorInfo;
        } else {
            String appInfoJson = mPreferences.getString(KEY_IM_DOCTOR_INFO, "");

            if (appInfoJson.length() <= 0) {
                return null;
            }

            Gson gson = GsonUtil.createGson();
            try {
                mIMDoctorInfo = gson.fromJson(appInfoJson, IMUserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mIMDoctorInfo;
        }
    }

    public UserInfo getUserInfo() {
        if (mUserInfo != null) {
            return mUserInfo;
        } else {
            String appInfoJson = mPreferences.getString(KEY_PATIENT_INFO, "");

            if (appInfoJson.length() <= 0) {
                return null;
            }

            Gson gson = GsonUtil.createGson();
            try {
                mUserInfo = gson.fromJson(appInfoJson, UserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mUserInfo;
        }
    }

    /**
     * Updates the cached token and stores it in one step, so getIMToken returns it without
     * rereading.
     */
    public void setIMToken(String token) {
        mIMToken = token;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_IM_TOKEN, mIMToken);
        editor.commit();
    }

    public String getIMUserId() {
        // Only an empty string triggers a reload; a null set through setIMUserId stays cached as
        // null.
        if ("".equals(mIMUserId)) {
            mIMUserId = mPreferences.getString(KEY_IM_USER_ID, "");
        }
        return mIMUserId;
    }

    /**
     * Static accessors for the fixed cache paths; UPDATE_DIR and HEALTHCARE_FILES_DIR come from
     * BaseConfig.
     */
    public static String getFilesCachePath() {
        return FILES_CACHE_DIR;
    }

    public static String getHealthNewsCachePath() {
        return HEALTHEWS_FILES_DIR;
    }

    public static String getKeyMemberCachePath() {
        return KEY_MEMBER_FILES_DIR;
    }

    public static String getDoctorCachePath() {
        return DOCTOR_FILES_DIR;
    }

    public static String getSymptomCachePath() {
        return SYMPTOM_FILES_DIR;
    }

    public static String getCaptureTempPath() {
        return CAPTURE_TEMP_DIR;
    }

    public static String getUpdateDir() {
        return UPDATE_DIR;
    }

    public boolean isFirstLogin() {
        return mIsFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        mIsFirstLogin = firstLogin;
    }

    public static String getHealthCareCachePath() {
        return HEALTHCARE_FILES_DIR;
    }

    public String getPushClientId() {
        return mPreferences.getString(PUSH_CLIENT_ID, "");
    }

    public void setPushClientId(String id) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PUSH_CLIENT_ID, id);
        editor.commit();
    }

    /**
     * Commits synchronously, so canLogin sees the new value as soon as this returns.
     */
    public void setCanLogin(boolean bind) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(CAN_LOGIN, bind);
        editor.commit();
    }

    public void setToPage(boolean isJump) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(TO_PAGE, isJump);
        editor.commit();
    }

    public boolean canLogin() {
        return mPreferences.getBoolean(CAN_LOGIN, false);
    }

    /**
     * The preferences must be opened before the saved host can be read, which is why they are
     * fetched first.
     */
    public Config(Context context) {
        super(context);
        mContext = context;
        mPreferences = context.getSharedPreferences("setting", context.MODE_PRIVATE);
        mHost = mPreferences.getString(KEY_HOST, null);
        if (mHost != null) {
            // A stored host is trimmed, and setHost below writes the trimmed value back, so
            // surrounding spaces are dropped from storage too.
            mHost = mHost.trim();
        } else {
            // No host saved yet: fall back to HOST_NAME, which setHost then persists as the saved
            // host.
            mHost = new String(Config.HOST_NAME);
        }

        mContext = context;
        setHost(mHost);
        // Replaces static CommonAPI fields, so each new Config resets the endpoint paths every
        // CommonAPI user sees.
        setCommonAPI();
        mPreferences = context.getSharedPreferences("setting", context.MODE_PRIVATE);
        // Defaults to true when the key has never been written.
        mIsLogout = mPreferences.getBoolean(KEY_IS_LOGOUT, true);
    }

    public IMUserInfo getImUserInfo() {
        getUserInfo();
        return null;
    }

    public int getPushPlatForm() {
        // Returns 0 when no platform type has been stored.
        return mPreferences.getInt(PUSH_PLATFORM, 0);
    }

    public void setPushPlatform(int type) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(PUSH_PLATFORM, type);
        editor.commit();
    }

    /**
     * Assigns the endpoint paths used through CommonAPI; each is a relative path starting with
     * "/". The assignment is process-wide because the fields are static.
     */
    private void setCommonAPI() {
        CommonAPI.API_OAUTH_TOKEN_GET = "/oauth/token/get";
        CommonAPI.API_SYSTEM_APP_VERSION_NEWEST_GET = "/system/app/version/newest/get";
        CommonAPI.API_SYSTEM_APP_USING_ADD = "/system/app/using/add";
        CommonAPI.API_PARAM_CODE_SHOW = "/param/code/show";
        CommonAPI.API_RANGE_CODE_SHOW = "/range/code/show";
        CommonAPI.API_HEALTH_ARCHIVES_ABNORMAL_UPDATE = "/health/archives/abnormal/update";
        CommonAPI.API_HEALTH_ARCHIVES_ABNORMAL_HISTORY_SHOW = "/health/archives/abnormal/history/show";
        CommonAPI.API_HEALTH_ARCHIVES_INFO_NEWEST_GET = "/health/archives/info/newest/get";
        CommonAPI.API_HEALTH_ARCHIVES_SUMMA_SHOW = "/health/archives/summa/show";
        CommonAPI.API_HEALTH_ARCHIVES_PRESENT_HISTORY_GET = "/health/archives/present/history/get";
        CommonAPI.API_HEALTH_ARCHIVES_PERSONAL_HISTORY_INFO_GET = "/health/archives/personal/history/info/get";
        CommonAPI.API_HEALTH_ARCHIVES_IMAGE_RECORD_LAST_SHOW_BY_MENU = "/health/archives/image/record/last/show/by/menu";
        CommonAPI.API_HEALTH_ARCHIVES_MENSTRUAL_HISTORY_INFO_GET = "/health/archives/menstrual/history/info/get";
        CommonAPI.API_HEALTH_ARCHIVES_BIRTH_HISTORY_INFO_GET = "/health/archives/birth/history/info/get";
        CommonAPI.API_HEALTH_ARCHIVES_FAMILY_HISTORY_INFO_GET = "/health/archives/family/history/info/get";
        CommonAPI.API_HEALTH_ARCHIVES_EMR_DETAILS_GET = "/health/archives/emr/details/get";
        CommonAPI.API_HEALTH_ARCHIVES_RECORD_SHOW_BY_MENU = "/health/archives/record/show/by/menu";
        CommonAPI.API_HEALTH_ARCHIVES_SPECIAL_SUMMA_SHOW = "/health/archives/special/menu/show";
        CommonAPI.API_RECORD_SET_LIST_GET = "/record/set/show";
        CommonAPI.API_RECORD_SET_LIST_PAGING_GET = "/record/set/show/by/paging";
        CommonAPI.API_RECORD_SHOW = "/record/show";
        CommonAPI.API_ANTI_AGING_PLAN_GET = "/anti/aging/plan/get";
        CommonAPI.API_ANTI_AGING_PLAN_ADD = "/anti/aging/plan/add";
        CommonAPI.API_ANTI_AGING_PLAN_SHOW = "/anti/aging/plan/show";
        CommonAPI.API_ANTI_AGING_PLAN_NODE_DATA_SHOW = "/anti/aging/plan/node/data/show";
        CommonAPI.API_ANTI_AGING_PLAN_SUMMARY_UPDATE = "/anti/aging/plan/summary/update";
        CommonAPI.API_ANTI_AGING_PLAN_HEALTH_CARE_UPDATE = "/anti/aging/plan/health/care/update";
        CommonAPI.API_ANTI_AGING_PLAN_SERVICE_UPDATE = "/anti/aging/plan/service/update";
        CommonAPI.API_ANTI_AGING_PLAN_HEALTH_CARE_INFO_GET = "/anti/aging/plan/health/care/info/get";
        CommonAPI.API_ANTI_AGING_PLAN_HEALTH_CARE_MENU_GET = "/anti/aging/plan/health/care/menu/get";
        CommonAPI.API_ANTI_AGING_PLAN_HEALTH_CARE_NODE_SHOW = "/anti/aging/plan/health/care/node/data/show";
        CommonAPI.API_ANTI_AGING_PLAN_REVIEW_PASS = "/anti/aging/plan/review/pass";
        CommonAPI.API_ANTI_AGING_PLAN_REVIEW_FAIL = "/anti/aging/plan/review/fail";
        CommonAPI.API_ANTI_AGING_PLAN_REVOKE_SUBMIT = "/anti/aging/plan/revoke/submit";
        CommonAPI.API_ANTI_AGING_PLAN_ADVICE_SUBMIT = "/anti/aging/plan/advice/submit";
        CommonAPI.API_ANTI_AGING_PLAN_CHECK_SUBMIT = "/anti/aging/plan/check/submit";
        CommonAPI.API_ANTI_AGING_PLAN_AGREE_SUBMIT = "/anti/aging/plan/agree/submit";
        CommonAPI.API_DOCTOR_SHOW = "/doctor/show";
    }

    /**
     * An empty or null host removes KEY_HOST. For example, setHost("") removes the key, so the
     * next Config constructor reads null and falls back to HOST_NAME.
     */
    @Override
    public void setHost(String host) {
        mHost = host;
        SharedPreferences.Editor editor = mPreferences.edit();
        if (!TextUtils.isEmpty(host)) {
            editor.putString(KEY_HOST, mHost);
        } else {
            editor.remove(KEY_HOST);
        }
        editor.commit();
    }
}
