/*
 * Serializable bean for one saved page: its id, title, type, link and creation time. All five are
 * strings, stored and returned as set. The creation time is not parsed, so sorting by it compares
 * text unless callers convert it.
 */
package com.health.doctor.domain.assistant;

import java.io.Serializable;

/**
 * A favourite page of the knowledge libraries.
 */
public class FavoritesInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    /**
     * A free string; no set of allowed values is enforced here.
     */
    private String type;
    private String url;
    private String createTime;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
