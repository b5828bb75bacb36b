package com.health.client.doctor.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音. Chinese characters become their (first) pinyin reading, lower case and without tone
 * marks, "ü" written "v"; every other character is kept as it is. A null or empty string gives "".
 */
public class Cn2Spell {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 获取汉字串的拼音, e.g. "张三" gives "zhangsan" and "Tom张" gives "Tomzhang".
     */
    public static String getPinYin(String chinese) {
        if (chinese == null || chinese.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chinese.length(); i++) {
            sb.append(toPinyin(chinese.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * 获取汉字串首字的拼音首字母, upper case: "张三" gives "Z", "abc" gives "A", "138" gives "1".
     */
    public static String getPinYinFirstLetter(String chinese) {
        if (chinese == null || chinese.length() == 0) {
            return "";
        }
        String pinyin = toPinyin(chinese.charAt(0));
        return pinyin.substring(0, 1).toUpperCase();
    }

    private static String toPinyin(char c) {
        if (c > 128) {
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                if (readings != null && readings.length > 0 && readings[0].length() > 0) {
                    return readings[0];
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        return String.valueOf(c);
    }
}
