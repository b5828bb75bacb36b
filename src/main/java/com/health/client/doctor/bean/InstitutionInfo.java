/*
 * Serializable value holder for one medical institution: its name, a status text, a description
 * and an address. All four are plain strings with getters and setters; there is no parsing or
 * validation, so the status text is kept exactly as supplied.
 */
package com.health.client.doctor.bean;

import java.io.Serializable;

/**
 * A medical institution: name, status text, description and address.
 */
public class InstitutionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String status;
    private String desc;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
