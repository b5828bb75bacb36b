/*
 * Serializable bean for one plan: an id, its text, the reminder time and the creation time, all
 * strings kept as set. Neither time is parsed here, so ordering or comparing them needs conversion
 * by the caller. Nothing here keeps the reminder time after the creation time.
 */
package com.health.doctor.domain.workshop;

import java.io.Serializable;

/**
 * A doctor's work plan, with the time to be reminded at.
 */
public class WorkPlanInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String remindTime;
    private String createdTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
