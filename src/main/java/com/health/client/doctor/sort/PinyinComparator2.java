/*
 * Orders strings by the pinyin of their first character alone, using Cn2Spell.getPinYin on the
 * upper-cased character. Equal keys compare as 0, a key of "@" goes before any other and "#"
 * after, and the rest compare as upper-cased strings. Each string needs at least one character for
 * substring to succeed.
 */
package com.health.client.doctor.sort;

import com.health.client.doctor.utils.Cn2Spell;

import java.util.Comparator;

public class PinyinComparator2 implements Comparator<String> {

    public int compare(String o1, String o2) {

        int result = 0;
        String i = o1.substring(0, 1).toUpperCase();
        String j = o2.substring(0, 1).toUpperCase();
        String str1 = Cn2Spell.getPinYin(i);
        String str2 = Cn2Spell.getPinYin(j);
        if (str1.equals(str2)) {
            result = 0;
        } else if (str1.equals("@") || str2.equals("#")) {
            result = -1;
        } else if (str1.equals("#") || str2.equals("@")) {
            result = 1;
        } else {
            str1 = str1.toUpperCase().substring(0, str1.length());
            str2 = str2.toUpperCase().substring(0, str2.length());
            result = str1.compareTo(str2);//根据字母比较大小
        }
        return result;
    }

}
