/*
 * Holds a discussion's id, name, portrait and member list. ConsultPipe extends it, so fields added
 * here also appear in consult discussions.
 */
package com.health.core.domain.im;

import java.io.Serializable;
import java.util.List;

/**
 * A RongIM discussion and its members.
 */
public class IMDiscussionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String discussionId;
    private String name;
    private String portrait;
    /**
     * The getter returns this same list, so adding members through it changes this object; it is
     * null until set.
     */
    private List<IMUserInfo> imUserList;

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public List<IMUserInfo> getImUserList() {
        return imUserList;
    }

    public void setImUserList(List<IMUserInfo> imUserList) {
        this.imUserList = imUserList;
    }
}
