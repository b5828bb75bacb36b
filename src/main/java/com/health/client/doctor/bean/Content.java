package com.health.client.doctor.bean;

import java.io.Serializable;

/**
 * One entry of the "list" of a workspace item's content: a record's status and unit.
 */
public class Content implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;
    private String unit;

    public String getStauts() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
