/*
 * Builds a category tree in which each node keeps its child nodes in sublist and its own entries
 * of type T in infoList. All levels share the same T.
 */
package com.health.core.domain.common;

import java.io.Serializable;
import java.util.List;

/**
 * A category of a patient's plan: its sub-categories and its entries.
 */
public class BaseCategory<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String pid;
    private String name;
    /**
     * The getter returns this list itself, so changes a caller makes show up in the tree.
     */
    private List<BaseCategory<T>> sublist;
    /**
     * T is not bounded to Serializable, so Java serialization of a node fails with
     * NotSerializableException unless every entry is serializable.
     */
    private List<T> infoList;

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

    public List<BaseCategory<T>> getSublist() {
        return sublist;
    }

    public void setSublist(List<BaseCategory<T>> sublist) {
        this.sublist = sublist;
    }

    public List<T> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<T> infoList) {
        this.infoList = infoList;
    }
}
