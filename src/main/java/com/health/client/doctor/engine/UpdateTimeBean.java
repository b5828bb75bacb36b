package com.health.client.doctor.engine;

import java.io.Serializable;

/**
 * When the data named name was last updated (kept by UpdateTimeDao).
 */
public class UpdateTimeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String updateTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
