/*
 * Holds a push message's numeric kind, title, text and target id, each null until set.
 */
package com.health.core.domain.push;

import java.io.Serializable;

/**
 * A push payload: type picks the screen, targetId the object.
 */
public class PushInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so check for null before switching on it, because a switch on a null Integer throws
     * NullPointerException.
     */
    private Integer type;
    private String title;
    private String text;
    private String targetId;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
