/*
 * Serializable value holder for one recommended doctor: name, job title, hospital and a
 * description. Every field is a plain string with a getter and a setter, and nothing is checked,
 * so null and empty values pass through unchanged.
 */
package com.health.client.doctor.bean;

import java.io.Serializable;

/**
 * A recommended doctor shown in the doctor list.
 */
public class DoctorDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String jobTitle;
    private String hospital;
    private String desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
