/*
 * Serializable bean carrying the sender's uid and the feedback text; both are plain strings,
 * stored and returned as set, with no length or emptiness checks.
 */
package com.health.core.domain.system;

import java.io.Serializable;

/**
 * Body of /system/feedback/add.
 */
public class FeedbackInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String content;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
