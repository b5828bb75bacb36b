/*
 * Holds the three login inputs as strings; nothing here checks that the phone suits the zone or
 * that the code is present.
 */
package com.health.core.domain.login;

import java.io.Serializable;

/**
 * Body of /account/login.
 */
public class LoginParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String zoneCode;
    private String phone;
    /**
     * Null until set; the object holds whatever was stored, including null.
     */
    private String checkCode;

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }
}
