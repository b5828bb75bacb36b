/*
 * Serializable bean with the uid, the new phone number and a code sent along with it; none of the
 * three is checked here.
 */
package com.health.core.domain.system;

import java.io.Serializable;

/**
 * Body of /doctor/phone/update.
 */
public class PhoneParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String phone;
    /**
     * Kept as a String, so any leading zeros in the code survive.
     */
    private String code;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
