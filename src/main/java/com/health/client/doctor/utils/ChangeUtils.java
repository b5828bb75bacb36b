package com.health.client.doctor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换与年龄计算.
 */
public class ChangeUtils {

    /**
     * Parses a "yyyy-MM-dd" date; anything after the date (such as a time) is ignored. Returns
     * null for null or unparsable text.
     */
    public static Date changeStringToDate(String str) {
        if (str == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return format.parse(str.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Full years from the birthday to today: one less when this year's birthday is still to come.
     * A null date gives 0; a date in the future gives 0 or less.
     */
    public static int getAgeByBirthday(Date birthday) {
        if (birthday == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
