package com.health.doctor.api.antiAging;

/**
 * 抗衰计划
 */
public class IAntiAging {

	// 抗衰计划添加
	public static final String API_ANTI_AGING_PLAN_ADD = "/anti/aging/plan/add";
	
	// 抗衰计划审核通过
	public static final String API_ANTI_AGING_PLAN_REVIEW_PASS = "/anti/aging/plan/review/pass";
	
	// 抗衰计划审核失败
	public static final String API_ANTI_AGING_PLAN_REVIEW_FAIL = "/anti/aging/plan/review/fail";
	
	// 抗衰计划查询
	public static final String API_ANTI_AGING_PLAN_SHOW = "/anti/aging/plan/show";
	
	// 抗衰计划获取
	public static final String API_ANTI_AGING_PLAN_GET = "/anti/aging/plan/get";
	
	// 抗衰计划建议提交
	public static final String API_ANTI_AGING_PLAN_ADVICE_SUBMIT = "/anti/aging/plan/advice/submit";
	
	// 抗衰计划同意提交
	public static final String API_ANTI_AGING_PLAN_AGREE_SUBMIT = "/anti/aging/plan/agree/submit";
	
	// 抗衰计划检查提交
	public static final String API_ANTI_AGING_PLAN_CHECK_SUBMIT = "/anti/aging/plan/check/submit";
	
	// 抗衰计划撤销提交
	public static final String API_ANTI_AGING_PLAN_REVOKE_SUBMIT = "/anti/aging/plan/revoke/submit";
	
	// 抗衰计划汇总更新
	public static final String API_ANTI_AGING_PLAN_SUMMARY_UPDATE = "/anti/aging/plan/summary/update";
	
	// 抗衰计划节点数据显示
	public static final String API_ANTI_AGING_PLAN_NODE_DATA_SHOW = "/anti/aging/plan/node/data/show";
	
	// 抗衰计划服务更新
	public static final String API_ANTI_AGING_PLAN_SERVICE_UPDATE = "/anti/aging/plan/service/update";
	
	// 抗衰计划健康保健信息获取
	public static final String API_ANTI_AGING_PLAN_HEALTH_CARE_INFO_GET = "/anti/aging/plan/health/care/info/get";
	
	// 抗衰计划健康保健菜单获取
	public static final String API_ANTI_AGING_PLAN_HEALTH_CARE_MENU_GET = "/anti/aging/plan/health/care/menu/get";
	
	// 抗衰计划健康保健节点数据显示
	public static final String API_ANTI_AGING_PLAN_HEALTH_CARE_NODE_SHOW = "/anti/aging/plan/health/care/node/data/show";
	 
	// 抗衰计划健康保健更新
	public static final String API_ANTI_AGING_PLAN_HEALTH_CARE_UPDATE = "/anti/aging/plan/health/care/update";
}
