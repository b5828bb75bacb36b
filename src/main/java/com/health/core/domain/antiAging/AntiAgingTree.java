/*
 * Holds one node of the plan tree as id, name and summary strings, each null until its setter
 * runs.
 */
package com.health.core.domain.antiAging;

import java.io.Serializable;

/**
 * A section of the anti-aging plan tree.
 */
public class AntiAgingTree implements Serializable {

    /**
     * Fixed serialization version; changing it makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String summary;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
