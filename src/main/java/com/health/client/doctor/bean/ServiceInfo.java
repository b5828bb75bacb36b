package com.health.client.doctor.bean;

import java.io.Serializable;

/**
 * A member service (the member-service screen only keeps a list of them).
 */
public class ServiceInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
