/*
 * Holds three credential strings with no expiry field, so this class cannot tell whether they are
 * still valid.
 */
package com.health.core.domain.oss;

import java.io.Serializable;

/**
 * Temporary credentials for uploads to OSS.
 */
public class StsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accessKeyId;
    /**
     * Serializable like the other fields, so Java serialization writes this value out with the
     * object.
     */
    private String accessKeySecret;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
