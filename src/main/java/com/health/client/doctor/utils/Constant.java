package com.health.client.doctor.utils;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.health.client.doctor.R;

/**
 * App constants: the server hosts (switched at run time by SettingActivity's host picker, so
 * they are not final), the H5 pages and OSS folders built on them, intent keys, and the tip and
 * error toasts.
 */
public class Constant {

	/* ---------------- hosts (production) ---------------- */
	public static String HOST_IP = "https://consultant.example";
	public static String HOST_IP_HTML = "https://store.example";
	public static String PORT = ":7081";
	public static String PORT2 = ":7082";

	/* ---------------- H5 pages ---------------- */
	public static String HEALTH_FILE_URL = HOST_IP_HTML + PORT2 + "/health/questionnaires/info-details.html";
	public static String HEALTH_PAGE_URL = HOST_IP_HTML + PORT2 + "/health/questionnaires/info-add.html";
	public static String HEALTH_EDIT_URL = HOST_IP_HTML + PORT2 + "/health/questionnaires/info-edit.html";
	public static String HEALTH_PAGE_CLIMACTERIC_URL = HOST_IP_HTML + PORT2 + "/health/questionnaires/climacteric.html";
	public static String SERVICE_URL = HOST_IP_HTML + PORT2 + "/health/user/license.html";
	public static String NOTICE_URL = HOST_IP_HTML + PORT2 + "/health/user/notice.html";
	public static String PRIVILEGES_URL = HOST_IP_HTML + PORT2 + "/health/vip/privileges.html";
	public static String AGREEMENT_URL = HOST_IP_HTML + PORT2 + "/health/service/agreement.html";
	/** The session token and "&patientId=..." follow. */
	public static String PATIENT_HEALTH_FILE_H5 = HOST_IP_HTML + PORT2 + "/health/archives/questionnaire.html?eslupnek=";

	/* ---------------- OSS ---------------- */
	/** Public address of the uploaded objects; the object key follows. */
	public static String OSS_URL_HEAD_HTTPS = "https://hemeixin.oss-cn-shanghai.aliyuncs.com/";
	public static final String OSS_URL_DOCTOR_PORTRAIT = "doctor/portrait/";
	public static final String OSS_URL_DOCTOR_CERTFICATE_LICENSE = "doctor/certificate/license/";
	public static final String OSS_URL_DOCTOR_CERTFICATE_QUALIFICATION = "doctor/certificate/qualification/";

	/* ---------------- intent keys ---------------- */
	/** Boolean extra: the account logged out (Launcher goes to the login screen). */
	public static final String LOGOUT = "logout";
	/** Boolean result extra of the H5 edit page: left without saving. */
	public static final String PAGE_EDIT_BACK = "page_edit_back";

	/** Latest date the date pickers allow (2099-12-31, epoch ms). */
	public static final long MAX_YEAR = 4102358400000L;

	/**
	 * Doctor roles, as DoctorInfo.expertFlag.
	 */
	public static class DoctorFlag {
		public static final int DoctorFlag_Assistant = 0;
		public static final int DoctorFlag_Expert = 1;
	}

	/**
	 * Knowledge libraries, the "dataSource" of the searches and favourites.
	 */
	public static class AssistantCode {
		/** [0] disease, [1] drug, [2] index, [3] guideline */
		public static final String[] dataSourceArray = {"1", "2", "3", "4"};
	}

	public static class ShareType {
		public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
		public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
		public static final String APPID_QQ = "YOUR_QQ_APP_ID";
	}

	/**
	 * The view holder of the "more" row at the end of a list.
	 */
	public static class MoreItemHolder {
		public View progressBar;
	}

	/**
	 * Key of a list item: its id and the refresh tag of the list that built it.
	 */
	public static String createItemKey(long id, int tag) {
		return id + "_" + tag;
	}

	public static void showTipInfo(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showTipInfo(Context context, String info) {
		if (context != null && !TextUtils.isEmpty(info)) {
			Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the failure of a reply message, from its "error_code".
	 */
	public static void showError(Context context, Message msg) {
		showError(context, msg == null ? null : msg.getData().getString("error_code", null));
	}

	/**
	 * Shows an error: a reply's error code (E.... status, EC000 no connection) as its message,
	 * any other text as it is.
	 */
	public static void showError(Context context, String error) {
		if (context == null) {
			return;
		}
		if (TextUtils.isEmpty(error)) {
			showTipInfo(context, R.string.str_error_request);
		} else if ("EC000".equals(error)) {
			showTipInfo(context, R.string.str_error_connect);
		} else if ("E34001".equals(error)) {
			// the SMS code statuses, as UpdatePhoneActivity shows them
			showTipInfo(context, R.string.checkcode_fail);
		} else if ("E34002".equals(error)) {
			showTipInfo(context, R.string.checkcode_overdue);
		} else if (error.matches("E[0-9A-Z]{4,6}")) {
			showTipInfo(context, context.getString(R.string.str_error_request) + "（" + error + "）");
		} else {
			showTipInfo(context, error);
		}
	}
}
