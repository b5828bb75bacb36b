/*
 * Forms a menu tree: each entry nests its children in sublist and also names a parent through pid,
 * and nothing here keeps the two links consistent.
 */
package com.health.core.domain.common;

import java.io.Serializable;
import java.util.List;

/**
 * A menu entry of a library or plan (id, parent id, name, sub-entries).
 */
public class BaseMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String pid;
    private String name;
    /**
     * Null or empty marks a leaf; the getter hands out this same list, not a copy.
     */
    private List<BaseMenu> sublist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BaseMenu> getSublist() {
        return sublist;
    }

    public void setSublist(List<BaseMenu> sublist) {
        this.sublist = sublist;
    }
}
