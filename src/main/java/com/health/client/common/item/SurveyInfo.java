/*
 * Serializable bean of four strings with no logic of its own; the fixed serialVersionUID keeps
 * instances written by Java serialization readable after fields are added.
 */
package com.health.client.common.item;

import java.io.Serializable;

/**
 * A questionnaire sent in a chat (type "1" female basics, "2" climacteric).
 */
public class SurveyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The type is a string, so it is matched with equals against "1" or "2", not as a number.
     */
    private String type;
    private String title;
    private String url;
    /**
     * Kept exactly as received; no date format is parsed here.
     */
    private String modifiedTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
