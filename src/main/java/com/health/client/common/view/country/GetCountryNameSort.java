package com.health.client.common.view.country;

import java.util.Locale;

/**
 * 获取国家名称拼音的首字母.
 */
public class GetCountryNameSort {

    /**
     * The upper-case first letter of the key when it is A–Z, "#" for any other first character,
     * and null for a null or blank key.
     */
    public String getSortLetterBySortKey(String sortKey) {
        if (sortKey == null || sortKey.trim().length() == 0) {
            return null;
        }
        String first = sortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        return first.matches("[A-Z]") ? first : "#";
    }
}
