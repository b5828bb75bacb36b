/*
 * Holds one article as a Long id and five strings, each null until its setter runs.
 */
package com.health.core.domain.news;

import java.io.Serializable;

/**
 * A health news article.
 */
public class NewsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The only Long here; unboxing a null id to long throws NullPointerException, and Long values
     * should be compared with equals.
     */
    private Long id;
    private String title;
    private String description;
    /**
     * Both link fields are plain strings that are neither parsed nor checked.
     */
    private String picUrl;
    private String articleUrl;
    /**
     * Text, not a date type, so ordering by it is textual.
     */
    private String publishTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}
