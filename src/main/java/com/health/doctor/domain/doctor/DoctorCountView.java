/*
 * Extends DoctorInfo with usage figures for one doctor: user and valid-user counts, consultations,
 * plus operating system, version strings, last open time and open count.
 */
package com.health.doctor.domain.doctor;

import com.health.core.domain.doctor.DoctorInfo;

public class DoctorCountView extends DoctorInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * Counts are Integer, so null means not filled in and is distinct from zero.
	 */
	private Integer userNum;// 用户人数

	private Integer validUserNum;// 有效用户

	private Integer chatNum; // 咨询人数

	/**
	 * Primitive int, so an unset platform reads as 0 rather than null, unlike the counts around
	 * it.
	 */
	private int os; // 操作系统

	private String osversion;// 操作系统版本

	private String appversion;// APP版本号

	/**
	 * Kept as plain text; no date parsing or format check happens here.
	 */
	private String lastOpenTime;// 最后一次打开时间

	private Integer openNum;// 打开次数

	public Integer getUserNum() {
		return userNum;
	}

	public void setUserNum(Integer userNum) {
		this.userNum = userNum;
	}

	public Integer getValidUserNum() {
		return validUserNum;
	}

	public void setValidUserNum(Integer validUserNum) {
		this.validUserNum = validUserNum;
	}

	public Integer getChatNum() {
		return chatNum;
	}

	public void setChatNum(Integer chatNum) {
		this.chatNum = chatNum;
	}

	public int getOs() {
		return os;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public String getOsversion() {
		return osversion;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public String getLastOpenTime() {
		return lastOpenTime;
	}

	public void setLastOpenTime(String lastOpenTime) {
		this.lastOpenTime = lastOpenTime;
	}

	public Integer getOpenNum() {
		return openNum;
	}

	public void setOpenNum(Integer openNum) {
		this.openNum = openNum;
	}

}
