package com.health.client.doctor.bean;

import com.health.core.domain.user.UserInfo;

/**
 * A patient with the first letter of the name's pinyin, for the A–Z list.
 */
public class MemberInfo {

    public UserInfo userInfo;
    private String letter;

    public MemberInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
