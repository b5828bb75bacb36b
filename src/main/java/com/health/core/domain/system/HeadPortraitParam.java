/*
 * Serializable bean pairing a uid with the new portrait value to store for it; the portrait is a
 * plain string here, and nothing in this class checks its form.
 */
package com.health.core.domain.system;

import java.io.Serializable;

/**
 * Body of /doctor/head/portrait/update.
 */
public class HeadPortraitParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String portrait;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
