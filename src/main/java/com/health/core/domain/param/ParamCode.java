/*
 * Describes one indicator by its code, two names and a unit, all strings and each null until set.
 */
package com.health.core.domain.param;

import java.io.Serializable;

/**
 * An indicator code with its names and unit.
 */
public class ParamCode implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The key for this indicator; nothing here enforces uniqueness.
     */
    private String code;
    private String chineseName;
    private String englishAbbr;
    /**
     * The class only stores it; no conversion between units happens here.
     */
    private String unit;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getEnglishAbbr() {
        return englishAbbr;
    }

    public void setEnglishAbbr(String englishAbbr) {
        this.englishAbbr = englishAbbr;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
