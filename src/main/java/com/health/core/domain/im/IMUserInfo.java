/*
 * Holds a chat account's id, token, name and portrait. DoctorInfo embeds one, so it is serialized
 * along with the profile.
 */
package com.health.core.domain.im;

import java.io.Serializable;

/**
 * A RongIM account: user id, token, display name and portrait.
 */
public class IMUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imUserId;
    /**
     * Serialized with the rest of the object, so any copy written out by Java serialization
     * contains the token.
     */
    private String imToken;
    private String imUserName;
    private String imPortrait;

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getImPortrait() {
        return imPortrait;
    }

    public void setImPortrait(String imPortrait) {
        this.imPortrait = imPortrait;
    }
}
