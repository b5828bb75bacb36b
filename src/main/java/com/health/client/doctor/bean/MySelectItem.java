package com.health.client.doctor.bean;

import java.io.Serializable;

/**
 * One choice of a selection dialog; name is its label.
 */
public class MySelectItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
}
