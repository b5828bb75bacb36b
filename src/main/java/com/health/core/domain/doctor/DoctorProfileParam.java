/*
 * Carries a doctor id with the two certificate fields, a subset of DoctorInfo's fields with the
 * same names and types.
 */
package com.health.core.domain.doctor;

import java.io.Serializable;

/**
 * Body of the identity verification: the two certificate photos.
 */
public class DoctorProfileParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Nothing here checks it against a stored profile; a null stays null.
     */
    private String doctorId;
    private String doctorLicenseFile;
    private String qualificationFile;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorLicenseFile() {
        return doctorLicenseFile;
    }

    public void setDoctorLicenseFile(String doctorLicenseFile) {
        this.doctorLicenseFile = doctorLicenseFile;
    }

    public String getQualificationFile() {
        return qualificationFile;
    }

    public void setQualificationFile(String qualificationFile) {
        this.qualificationFile = qualificationFile;
    }
}
