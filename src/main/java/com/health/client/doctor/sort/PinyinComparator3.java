/*
 * Orders FamousDoctorInfo entries by the pinyin of the whole upper-cased name, taken from
 * Cn2Spell.getPinYin. Names with the same pinyin compare as 0, a key of "@" goes before any other
 * and "#" after, and the rest compare as upper-cased strings. getName must return a non-null value
 * for toUpperCase to run.
 */
package com.health.client.doctor.sort;

import com.health.client.doctor.utils.Cn2Spell;
import com.health.doctor.domain.assistant.FamousDoctorInfo;

import java.util.Comparator;

public class PinyinComparator3 implements Comparator<FamousDoctorInfo> {

    public int compare(FamousDoctorInfo o1, FamousDoctorInfo o2) {

        int result = 0;
        String i = o1.getName().toUpperCase();
        String j = o2.getName().toUpperCase();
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
