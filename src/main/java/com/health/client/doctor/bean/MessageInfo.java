package com.health.client.doctor.bean;

import java.io.Serializable;

/**
 * A stored message; the whole object is kept as JSON by MsgDao, keyed by id.
 */
public class MessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
