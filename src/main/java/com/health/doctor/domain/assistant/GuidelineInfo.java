/*
 * Serializable bean pairing a guideline's title with the link to its document; both are plain
 * strings, with no check on the link's form.
 */
package com.health.doctor.domain.assistant;

import java.io.Serializable;

/**
 * A clinical guideline (url of a PDF).
 */
public class GuidelineInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String url;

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
}
