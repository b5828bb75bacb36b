/*
 * Pairs a summary text with a completeness figure; both start null.
 */
package com.health.core.domain.archives;

import java.io.Serializable;

/**
 * A patient's health archive summary and how complete it is (0..100).
 */
public class ArchivesInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String healthSummary;
    /**
     * A boxed Float, so it is null when never set, and unboxing it to float then throws
     * NullPointerException.
     */
    private Float completeDegree;

    public String getHealthSummary() {
        return healthSummary;
    }

    public void setHealthSummary(String healthSummary) {
        this.healthSummary = healthSummary;
    }

    public Float getCompleteDegree() {
        return completeDegree;
    }

    public void setCompleteDegree(Float completeDegree) {
        this.completeDegree = completeDegree;
    }
}
