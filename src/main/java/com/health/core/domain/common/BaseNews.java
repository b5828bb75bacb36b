/*
 * Holds one list entry as a code, a display name and a numeric kind.
 */
package com.health.core.domain.common;

import java.io.Serializable;

/**
 * An entry of a library list (disease, drug, index): code, name, type (1 or 2).
 */
public class BaseNews implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    /**
     * Boxed, so it may be null; compare it with equals or after a null check, since == on Integer
     * objects is unreliable beyond small cached values.
     */
    private Integer type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
