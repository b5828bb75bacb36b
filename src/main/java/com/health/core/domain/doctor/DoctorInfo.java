/*
 * Holds a doctor's profile, mostly as strings plus three Integer codes, and nests the doctor's
 * chat account as an IMUserInfo. Every field starts null and is filled only by its setter, so a
 * partly filled profile is possible. Because IMUserInfo is itself Serializable, serializing a
 * DoctorInfo also writes the nested account.
 */
package com.health.core.domain.doctor;

import com.health.core.domain.im.IMUserInfo;

import java.io.Serializable;

/**
 * A doctor's profile. doctorId is a decimal number; expertFlag 1 expert, 0 assistant;
 * verifyFlag 1..4 the identity verification state; gender 1 male, 2 female.
 */
public class DoctorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a string; parse it before any numeric comparison, and expect NumberFormatException
     * on non-numeric or null text.
     */
    private String doctorId;
    private String name;
    private String phone;
    /**
     * An Integer; switching on or unboxing a null gender throws NullPointerException, so check it
     * first.
     */
    private Integer gender;
    /**
     * Plain text, not a date type, so computing an age or ordering by it needs parsing first.
     */
    private String birthday;
    private String speciality;
    private String duty;
    private String professionalTitle;
    private String intro;
    private String portrait;
    /**
     * Both flags are boxed and may be null, so compare them with equals against a value or check
     * for null first.
     */
    private Integer expertFlag;
    private Integer verifyFlag;
    /**
     * The same-named field in DoctorProfileParam has the same type, so values copy across
     * directly.
     */
    private String doctorLicenseFile;
    private String qualificationFile;
    /**
     * The getter returns the held object itself, so changes to it show in this profile.
     */
    private IMUserInfo imUserInfo;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getProfessionalTitle() {
        return professionalTitle;
    }

    public void setProfessionalTitle(String professionalTitle) {
        this.professionalTitle = professionalTitle;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public Integer getExpertFlag() {
        return expertFlag;
    }

    public void setExpertFlag(Integer expertFlag) {
        this.expertFlag = expertFlag;
    }

    public Integer getVerifyFlag() {
        return verifyFlag;
    }

    public void setVerifyFlag(Integer verifyFlag) {
        this.verifyFlag = verifyFlag;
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

    public IMUserInfo getImUserInfo() {
        return imUserInfo;
    }

    public void setImUserInfo(IMUserInfo imUserInfo) {
        this.imUserInfo = imUserInfo;
    }
}
