/*
 * Serializable bean for one feed entry: the patient it concerns, by id and name, plus its title,
 * modified time and unread count, and a content payload with a type tag. Every field except the
 * unread count is a string, stored and returned without parsing.
 */
package com.health.core.domain.workspace;

import java.io.Serializable;

/**
 * An entry of the workspace feed; content is the JSON of a record set.
 */
public class WorkspaceItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String userId;
    private String userName;
    private String title;
    /**
     * Kept as raw text, so readers must parse it themselves; the contentType beside it is a free
     * string that is not checked against the content.
     */
    private String content;
    private String contentType;
    private String modifiedTime;
    /**
     * A primitive int, so it reads 0 when never set and can never be null.
     */
    private int unreadTotal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getUnreadTotal() {
        return unreadTotal;
    }

    public void setUnreadTotal(int unreadTotal) {
        this.unreadTotal = unreadTotal;
    }
}
