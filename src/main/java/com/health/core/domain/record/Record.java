/*
 * Holds one indicator reading as seven strings, including a result value, a status and two image
 * fields; every field is null until set.
 */
package com.health.core.domain.record;

import java.io.Serializable;

/**
 * One indicator value of a record set; images joined with "<![HM]>".
 */
public class Record implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String code;
    /**
     * Kept as text, so numeric results need parsing, and comparisons on the raw value are textual.
     */
    private String result;
    /**
     * A string code, so compare it with equals.
     */
    private String status;
    private String descr;
    /**
     * Stored joined, so split it to get each image. The two image fields are separate strings, and
     * nothing checks that their counts match.
     */
    private String imageUrl;
    private String thumbnailUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
