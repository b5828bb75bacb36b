package com.health.core.domain.antiAging;

import java.io.Serializable;

/**
 * An entry of a health-care plan category.
 */
public class HealthCareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String planId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
