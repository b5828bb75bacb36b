package com.health.core.domain.common;

import java.io.Serializable;

/**
 * Reply envelope of every API call: status is the platform's result code ("EC000" etc.).
 */
public class BaseRes implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
