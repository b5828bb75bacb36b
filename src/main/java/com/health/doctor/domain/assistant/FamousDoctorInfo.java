/*
 * Serializable bean with a doctor's name, description, job title and portrait link, all plain
 * strings kept exactly as set. It has no id field, so two entries with the same name cannot be
 * told apart by this class alone.
 */
package com.health.doctor.domain.assistant;

import java.io.Serializable;

/**
 * A famous doctor.
 */
public class FamousDoctorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String descr;
    private String jobTitle;
    private String portraitUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
