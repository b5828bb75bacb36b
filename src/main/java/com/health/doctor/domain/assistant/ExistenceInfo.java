/*
 * Serializable pair of a presence flag and an integer value, passed around as one object.
 */
package com.health.doctor.domain.assistant;

import java.io.Serializable;

public class ExistenceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so it reads false until set; the Integer value beside it may stay null.
     */
    private boolean existence;
    private Integer value;

    public boolean isExistence() {
        return existence;
    }
    public void setExistence(boolean existence) {
        this.existence = existence;
    }
    public Integer getValue() {
        return value;
    }
    public void setValue(Integer value) {
        this.value = value;
    }
    
    
}
