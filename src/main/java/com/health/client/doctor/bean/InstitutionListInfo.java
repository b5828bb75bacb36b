/*
 * Serializable holder for the picture URL of one institution row, which is stored as given and
 * never checked.
 */
package com.health.client.doctor.bean;

import java.io.Serializable;

/**
 * An institution row with a picture.
 */
public class InstitutionListInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
