/*
 * Pairs a consult id with a whole-number interval, both null until set.
 */
package com.health.core.domain.consult;

import java.io.Serializable;

/**
 * Postpones the reply to a consult by timeInterval days.
 */
public class ConsultReminderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String consultId;
    /**
     * An Integer, so fractional intervals cannot be expressed; it is null when unset.
     */
    private Integer timeInterval;

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public Integer getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(Integer timeInterval) {
        this.timeInterval = timeInterval;
    }
}
