/*
 * Serializable bean describing the latest app version, with a text to show and a link to fetch it
 * from.
 */
package com.health.core.domain.system;

import java.io.Serializable;

/**
 * The newest app version: updateTag 0/1 no update, 2 optional, 3 forced.
 */
public class AppVersionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Integer rather than an int, so a missing tag reads null and callers must check it
     * before unboxing.
     */
    private Integer updateTag;
    private String description;
    private String updateUrl;

    public Integer getUpdateTag() {
        return updateTag;
    }

    public void setUpdateTag(Integer updateTag) {
        this.updateTag = updateTag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
