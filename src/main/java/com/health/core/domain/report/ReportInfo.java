/*
 * Serializable bean for one report's title, time, description and images; each getter returns what
 * its setter stored, with no parsing or validation.
 */
package com.health.core.domain.report;

import java.io.Serializable;

/**
 * A medical report; images joined with "<![HM]>".
 */
public class ReportInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String happenTime;
    private String descr;
    /**
     * One string holds all the report's images; callers split and join it on the separator named
     * above, so a single URL that contained that separator would be split wrongly.
     */
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(String happenTime) {
        this.happenTime = happenTime;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
