/*
 * Response object extending BaseRes that returns IM groups and discussion groups as two separate
 * lists in one result.
 */
package com.health.doctor.domain.common;

import com.health.core.domain.common.BaseRes;
import com.health.core.domain.im.IMDiscussionInfo;
import com.health.core.domain.im.IMGroupInfo;

import java.util.List;

public class ShareGroupRes extends BaseRes {

    private static final long serialVersionUID = 1L;

    private List<IMGroupInfo> groupList;// 群组列表
    private List<IMDiscussionInfo> discussList; // 讨论组列表

    /**
     * Getters and setters pass the list references straight through, so an unset list reads as
     * null and later changes to a set list show here.
     */
    public List<IMGroupInfo> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<IMGroupInfo> groupList) {
        this.groupList = groupList;
    }

    public List<IMDiscussionInfo> getDiscussList() {
        return discussList;
    }

    public void setDiscussList(List<IMDiscussionInfo> discussList) {
        this.discussList = discussList;
    }
}
