/*
 * Holds one consult as six strings. The multi-valued goals and imageData are each kept as a single
 * delimited string, so splitting and joining happen outside this class.
 */
package com.health.core.domain.consult;

import java.io.Serializable;

/**
 * A patient's consult: goals joined with "、", images joined with "<![HM]>".
 */
public class ConsultInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String descr;
    /**
     * Stored joined; splitting an empty string with String.split yields one empty piece rather
     * than none.
     */
    private String goals;
    private String imageData;
    /**
     * A string, not a date type, so sorting by it is textual.
     */
    private String createdTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getGoals() {
        return goals;
    }

    public void setGoals(String goals) {
        this.goals = goals;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
