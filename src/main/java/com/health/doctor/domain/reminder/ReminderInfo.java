/*
 * Serializable bean for one reminder: its title and time range, its repeat settings, its progress
 * counts and the patients it goes to. The times are strings that nothing here parses. The numeric
 * fields are boxed Integers that read null when unset, so arithmetic on them must check for null
 * first. No method keeps the counts consistent with each other or with userList.
 */
package com.health.doctor.domain.reminder;

import java.io.Serializable;
import java.util.List;

/**
 * A reminder sent to patients: time, repeat (unit, hz), early remind minutes, counts.
 */
public class ReminderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String startTime;
    private String endTime;
    private String createdTime;
    private Integer status;
    /**
     * Unit and hz are separate codes read together; this class enforces no allowed values for
     * either.
     */
    private Integer unit;
    private Integer hz;
    /**
     * No range check, so zero or negative values are stored too.
     */
    private Integer earlyTime;
    /**
     * Stored apart from the other three counts rather than derived from them, so it may disagree
     * with their sum.
     */
    private Integer totalNum;
    private Integer finishedNum;
    private Integer closedNum;
    private Integer happenedNum;
    /**
     * The getter returns the same list instance that was set, with no copy, so changes made
     * through it change this reminder.
     */
    private List<ReminderUserInfo> userList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getUnit() {
        return unit;
    }

    public void setUnit(Integer unit) {
        this.unit = unit;
    }

    public Integer getHz() {
        return hz;
    }

    public void setHz(Integer hz) {
        this.hz = hz;
    }

    public Integer getEarlyTime() {
        return earlyTime;
    }

    public void setEarlyTime(Integer earlyTime) {
        this.earlyTime = earlyTime;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public Integer getFinishedNum() {
        return finishedNum;
    }

    public void setFinishedNum(Integer finishedNum) {
        this.finishedNum = finishedNum;
    }

    public Integer getClosedNum() {
        return closedNum;
    }

    public void setClosedNum(Integer closedNum) {
        this.closedNum = closedNum;
    }

    public Integer getHappenedNum() {
        return happenedNum;
    }

    public void setHappenedNum(Integer happenedNum) {
        this.happenedNum = happenedNum;
    }

    public List<ReminderUserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<ReminderUserInfo> userList) {
        this.userList = userList;
    }
}
