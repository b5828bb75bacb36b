package com.health.client.common.healthrecord.item;

import com.health.core.domain.antiAging.AntiAgingTree;

import java.io.Serializable;

/**
 * A section of a patient's anti-aging plan shared in a chat: the plan (id, name, status, patient) and
 * the section of the plan's tree.
 */
public class AntiAgingShareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    private String status;
    private String name;
    private AntiAgingTree antiAgingTree;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AntiAgingTree getAntiAgingTree() {
        return antiAgingTree;
    }
}
