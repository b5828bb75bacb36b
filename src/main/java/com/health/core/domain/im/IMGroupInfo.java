/*
 * Holds a group's id, name and portrait as strings; unlike the discussion type, it keeps no member
 * list.
 */
package com.health.core.domain.im;

import java.io.Serializable;

/**
 * A RongIM group.
 */
public class IMGroupInfo implements Serializable {

    /**
     * Fixed serialization version; change it only when old serialized copies may be dropped.
     */
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String name;
    private String portrait;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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
}
