/*
 * Serializable bean carrying what is needed to add a patient; all values are stored as given, with
 * no check of the phone's format or the name.
 */
package com.health.doctor.domain.user;

import java.io.Serializable;

/**
 * A patient added by the doctor: phone, name, member grade and trial days.
 */
public class TemporaryUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String phone;
    private String name;
    /**
     * Boxed Integers, so a missing grade or day count reads null; no range check stops zero or
     * negative days.
     */
    private Integer vipId;
    private Integer dayNum;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getVipId() {
        return vipId;
    }

    public void setVipId(Integer vipId) {
        this.vipId = vipId;
    }

    public Integer getDayNum() {
        return dayNum;
    }

    public void setDayNum(Integer dayNum) {
        this.dayNum = dayNum;
    }
}
