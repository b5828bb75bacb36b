package com.health.core.domain.common;

import java.util.List;

/**
 * Reply carrying a list in list (never null on success).
 */
public class ListRes<T> extends BaseRes {

    private static final long serialVersionUID = 1L;

    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
