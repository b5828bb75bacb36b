/*
 * Extends MemberGrade, so one object carries the grade id and name plus the start and end times;
 * the times stay strings, and nothing here parses or compares them.
 */
package com.health.core.domain.vip;

/**
 * A patient's membership: the grade and its period ("yyyy-MM-dd HH:mm:ss").
 */
public class VipInfo extends MemberGrade {

    private static final long serialVersionUID = 1L;

    private String startTime;
    private String endTime;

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
}
