/*
 * Serializable bean for one organization's name, class, address, description and telephone; every
 * field except the class id is a string kept exactly as set.
 */
package com.health.doctor.domain.assistant;

import java.io.Serializable;

/**
 * A medical organization.
 */
public class OrganizationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * A boxed Integer, so an organization without a class reads null; callers must check it before
     * unboxing.
     */
    private Integer classId;
    private String address;
    private String descr;
    /**
     * A string rather than a number, so separators and leading zeros are kept as given.
     */
    private String telephone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getClassId() {
        return classId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
