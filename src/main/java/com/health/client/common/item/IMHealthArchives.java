package com.health.client.common.item;

import java.io.Serializable;

/**
 * A health archive section sent in a chat. type: 1 title list, 2 speciality list, 3 one section
 * (archivesTitle names it), 4 all details, 5 details, 6 one indicator's history (code).
 */
public class IMHealthArchives implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String archivesTitle;
    private String userId;
    private String userName;
    private String code;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getArchivesTitle() {
        return archivesTitle;
    }

    public void setArchivesTitle(String archivesTitle) {
        this.archivesTitle = archivesTitle;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
