/*
 * Wraps a list so that it travels as a field named list; the list is stored and returned as given,
 * without copying.
 */
package com.health.core.domain.common;

import java.io.Serializable;
import java.util.List;

/**
 * Request body carrying a list.
 */
public class ListParam<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
