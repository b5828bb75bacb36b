package com.health.client.doctor.item;

import java.io.Serializable;

/**
 * One indicator value of a record: abbreviation, value and unit.
 */
public class RecordCommon implements Serializable {

    private static final long serialVersionUID = 1L;

    private String abbr;
    private String value;
    private String unit;

    public String getAbbr() {
        return abbr;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
