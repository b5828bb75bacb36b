package com.health.client.doctor.item;

import java.io.Serializable;

/**
 * A health data entry picked to send in a chat; only its type is read.
 */
public class RecordItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
