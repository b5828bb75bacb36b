/*
 * Serializable bean carrying only the uid of a sign request; the value is stored and returned
 * unchanged.
 */
package com.health.core.domain.sign;

import java.io.Serializable;

/**
 * Body of a sign request.
 */
public class SignParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
