/*
 * Holds one anti-aging plan record as plain strings, read and written only through its paired
 * getters and setters; every field starts null until its setter runs.
 */
package com.health.core.domain.antiAging;

import java.io.Serializable;

/**
 * A patient's anti-aging plan; status "1".."7", createdTime "yyyy-MM-dd HH:mm:ss".
 */
public class AntiAgingInfo implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable after compatible field changes; changing it
     * breaks the reading of older copies.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    /**
     * Kept as text, so compare it with equals, not ==.
     */
    private String status;
    private String createdTime;
    private String descr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
