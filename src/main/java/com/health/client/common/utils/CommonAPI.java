/*
 * Public static fields that are not final, so the compiler does not inline them into callers; a
 * reassignment reaches every caller that reads the field after it, and the host is joined to them
 * elsewhere.
 */
package com.health.client.common.utils;

/**
 * Paths of the platform API that the common library calls, relative to the stored host. The
 * app points them at its own paths at start (Config.setCommonAPI()); these are the same values.
 */
public class CommonAPI {

	/**
	 * Token request path.
	 */
	public static String API_OAUTH_TOKEN_GET = "/oauth/token/get";
	/**
	 * App version check and app-usage report paths.
	 */
	public static String API_SYSTEM_APP_VERSION_NEWEST_GET = "/system/app/version/newest/get";
	public static String API_SYSTEM_APP_USING_ADD = "/system/app/using/add";
	/**
	 * Lookups by code: parameters and value ranges.
	 */
	public static String API_PARAM_CODE_SHOW = "/param/code/show";
	public static String API_RANGE_CODE_SHOW = "/range/code/show";
	/**
	 * Health archive paths, from abnormal-indicator update and history through the summary,
	 * history sections, images, EMR details and records by menu.
	 */
	public static String API_HEALTH_ARCHIVES_ABNORMAL_UPDATE = "/health/archives/abnormal/update";
	public static String API_HEALTH_ARCHIVES_ABNORMAL_HISTORY_SHOW = "/health/archives/abnormal/history/show";
	public static String API_HEALTH_ARCHIVES_INFO_NEWEST_GET = "/health/archives/info/newest/get";
	public static String API_HEALTH_ARCHIVES_SUMMA_SHOW = "/health/archives/summa/show";
	public static String API_HEALTH_ARCHIVES_PRESENT_HISTORY_GET = "/health/archives/present/history/get";
	public static String API_HEALTH_ARCHIVES_PERSONAL_HISTORY_INFO_GET = "/health/archives/personal/history/info/get";
	public static String API_HEALTH_ARCHIVES_IMAGE_RECORD_LAST_SHOW_BY_MENU = "/health/archives/image/record/last/show/by/menu";
	public static String API_HEALTH_ARCHIVES_MENSTRUAL_HISTORY_INFO_GET = "/health/archives/menstrual/history/info/get";
	public static String API_HEALTH_ARCHIVES_BIRTH_HISTORY_INFO_GET = "/health/archives/birth/history/info/get";
	public static String API_HEALTH_ARCHIVES_FAMILY_HISTORY_INFO_GET = "/health/archives/family/history/info/get";
	public static String API_HEALTH_ARCHIVES_EMR_DETAILS_GET = "/health/archives/emr/details/get";
	public static String API_HEALTH_ARCHIVES_RECORD_SHOW_BY_MENU = "/health/archives/record/show/by/menu";
	/**
	 * Holds the path "/health/archives/special/menu/show", whatever the constant's name suggests.
	 */
	public static String API_HEALTH_ARCHIVES_SPECIAL_SUMMA_SHOW = "/health/archives/special/menu/show";
	/**
	 * Record set list, its paged form and single record display; API_RECORD_SET_LIST_GET holds
	 * "/record/set/show".
	 */
	public static String API_RECORD_SET_LIST_GET = "/record/set/show";
	public static String API_RECORD_SET_LIST_PAGING_GET = "/record/set/show/by/paging";
	public static String API_RECORD_SHOW = "/record/show";
	/**
	 * Anti-aging plan paths: read, add and show the plan, then node data and the summary, health
	 * care and service updates.
	 */
	public static String API_ANTI_AGING_PLAN_GET = "/anti/aging/plan/get";
	public static String API_ANTI_AGING_PLAN_ADD = "/anti/aging/plan/add";
	public static String API_ANTI_AGING_PLAN_SHOW = "/anti/aging/plan/show";
	public static String API_ANTI_AGING_PLAN_NODE_DATA_SHOW = "/anti/aging/plan/node/data/show";
	public static String API_ANTI_AGING_PLAN_SUMMARY_UPDATE = "/anti/aging/plan/summary/update";
	public static String API_ANTI_AGING_PLAN_HEALTH_CARE_UPDATE = "/anti/aging/plan/health/care/update";
	public static String API_ANTI_AGING_PLAN_SERVICE_UPDATE = "/anti/aging/plan/service/update";
	public static String API_ANTI_AGING_PLAN_HEALTH_CARE_INFO_GET = "/anti/aging/plan/health/care/info/get";
	public static String API_ANTI_AGING_PLAN_HEALTH_CARE_MENU_GET = "/anti/aging/plan/health/care/menu/get";
	/**
	 * Holds ".../health/care/node/data/show", with "data" in the path.
	 */
	public static String API_ANTI_AGING_PLAN_HEALTH_CARE_NODE_SHOW = "/anti/aging/plan/health/care/node/data/show";
	/**
	 * Plan workflow actions: review pass or fail, revoke, advice, check and agree submissions.
	 */
	public static String API_ANTI_AGING_PLAN_REVIEW_PASS = "/anti/aging/plan/review/pass";
	public static String API_ANTI_AGING_PLAN_REVIEW_FAIL = "/anti/aging/plan/review/fail";
	public static String API_ANTI_AGING_PLAN_REVOKE_SUBMIT = "/anti/aging/plan/revoke/submit";
	public static String API_ANTI_AGING_PLAN_ADVICE_SUBMIT = "/anti/aging/plan/advice/submit";
	public static String API_ANTI_AGING_PLAN_CHECK_SUBMIT = "/anti/aging/plan/check/submit";
	public static String API_ANTI_AGING_PLAN_AGREE_SUBMIT = "/anti/aging/plan/agree/submit";
	/**
	 * Doctor display and consult pipe display.
	 */
	public static String API_DOCTOR_SHOW = "/doctor/show";
	public static String API_CONSULT_PIPE_SHOW = "/consult/pipe/show";
}
