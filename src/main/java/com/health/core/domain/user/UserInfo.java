/*
 * Serializable bean for one patient's profile, a doctor id, a second identifier and the
 * membership. Getters return the stored values as set. The Integer fields read null when never
 * set, so code comparing them against the codes listed above must handle null first. The
 * membership is a nested object that carries the grade and its period together.
 */
package com.health.core.domain.user;

import com.health.core.domain.vip.VipInfo;

import java.io.Serializable;

/**
 * A patient. userId is a decimal number; status 0 never logged in, 1 questionnaire not done,
 * 2 normal; gender 1 male, 2 female.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String doctorId;
    private String name;
    private String phone;
    private String portrait;
    private String birthday;
    /**
     * Boxed, so an unknown gender can be told apart from a set one; values outside the two listed
     * codes are stored as given.
     */
    private Integer gender;
    private String professionStr;
    private Integer status;
    /**
     * A second identifier kept apart from userId; nothing here makes the two match.
     */
    private String imUserId;
    private Integer signFlag;
    /**
     * Null when no membership is set; VipInfo extends MemberGrade, so it also carries the grade id
     * and name.
     */
    private VipInfo vipInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getProfessionStr() {
        return professionStr;
    }

    public void setProfessionStr(String professionStr) {
        this.professionStr = professionStr;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public Integer getSignFlag() {
        return signFlag;
    }

    public void setSignFlag(Integer signFlag) {
        this.signFlag = signFlag;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }
}
