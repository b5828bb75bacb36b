/*
 * Holds a user id, a numeric platform code and the client id issued by that platform.
 */
package com.health.core.domain.push;

import java.io.Serializable;

/**
 * Body of /push/client/update: the push platform and the client id it gave.
 */
public class PushClient implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    /**
     * An Integer, so it is null when unset; compare it with equals rather than ==.
     */
    private Integer platform;
    /**
     * Stored as given; a null value stays null.
     */
    private String clientId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
