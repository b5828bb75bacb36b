/*
 * Holds a single pinyin output format, configured once in the constructor and reused for every
 * character of every getSelling call; each character is looked up on its own and the readings are
 * joined without separators.
 */
package com.health.client.common.view.country;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音.
 */
public class CharacterParserUtil {

    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    public CharacterParserUtil() {
        // Lower case, no tone digits, and ü written as v, so 绿 gives "lv" rather than "lü".
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The pinyin of every Chinese character, lower case and without tones, run together; other
     * characters are kept. "阿尔及利亚" gives "aerjiliya". Null gives "".
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] readings = null;
            // Characters up to 128 skip the lookup and are copied unchanged.
            if (c > 128) {
                try {
                    // Returns null for a character with no pinyin, such as a punctuation mark,
                    // which then falls through to being copied as is.
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    readings = null;
                }
            }
            if (readings != null && readings.length > 0) {
                // A character with several readings contributes only the first reading the library
                // returns.
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
