/*
 * Serializable bean with a patient's id and name, as held in a reminder's user list; both are
 * strings, stored and returned as set.
 */
package com.health.doctor.domain.reminder;

import java.io.Serializable;

/**
 * A patient of a reminder.
 */
public class ReminderUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String name;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
