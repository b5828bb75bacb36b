/*
 * Carries one plan entry as four strings, linking it by id to a plan and to a category, with no
 * check here that either id exists.
 */
package com.health.core.domain.antiAging;

import java.io.Serializable;

/**
 * An entry of a health-care plan category: its text (content) and the category it belongs to.
 */
public class HealthCareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Refers to the owning plan by its id string only; the plan object itself is not held.
     */
    private String planId;
    /**
     * The same kind of id reference, to the category.
     */
    private String categoryId;
    private String content;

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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
