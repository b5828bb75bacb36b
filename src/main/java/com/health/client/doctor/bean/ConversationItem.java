/*
 * Serializable value holder for one row of a recent-conversation list. It stores the
 * conversation's display name, portrait URL, target id and a type name as strings, with no logic
 * or validation, so any value, including null, is kept as given.
 */
package com.health.client.doctor.bean;

import java.io.Serializable;

/**
 * A recent RongIM conversation: its title, portrait, target and type name.
 */
public class ConversationItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String conversationName;
    private String portraitUrl;
    private String targetId;
    private String type;

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
