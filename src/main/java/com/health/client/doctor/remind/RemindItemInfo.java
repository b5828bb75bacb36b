/*
 * Serializable bean of six string fields describing a reminder: creation date, time, status,
 * frequency, invitee and content. The fields are public and also have plain getters and setters,
 * so both ways read and write the same value. Among the shown code only RemindListItem keeps one,
 * in mItemInfo.
 */
package com.health.client.doctor.remind;

import java.io.Serializable;

/**
 * Being Serializable lets an instance travel as an Intent extra or Bundle value.
 */
public class RemindItemInfo implements Serializable {

    public String  createDate;
    public String  remindTime;
    public String  remindStatus;
    public String  remindFrequency;
    public String  remindInvitee;
    public String  remindContent;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getRemindStatus() {
        return remindStatus;
    }

    public void setRemindStatus(String remindStatus) {
        this.remindStatus = remindStatus;
    }

    public String getRemindFrequency() {
        return remindFrequency;
    }

    public void setRemindFrequency(String remindFrequency) {
        this.remindFrequency = remindFrequency;
    }

    public String getRemindInvitee() {
        return remindInvitee;
    }

    public void setRemindInvitee(String remindInvitee) {
        this.remindInvitee = remindInvitee;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }
}
