/*
 * Orders users by the first pinyin letter of their name, or of their phone when the name is empty,
 * using Cn2Spell.getPinYinFirstLetter.
 */
package com.health.client.doctor.sort;

import android.text.TextUtils;

import com.health.client.doctor.utils.Cn2Spell;
import com.health.core.domain.user.UserInfo;

import java.util.Comparator;

public class PinyinComparator5 implements Comparator<UserInfo> {

    public int compare(UserInfo o1, UserInfo o2) {
        int result = 0;
        String o11 = o1.getName();
        if(TextUtils.isEmpty(o11)){
            o11 = o1.getPhone();
        }
        String i = Cn2Spell.getPinYinFirstLetter(o11.toUpperCase());
        String o21 = o2.getName();
        if(TextUtils.isEmpty(o21)){
            o21 = o2.getPhone();
        }
        String j = Cn2Spell.getPinYinFirstLetter(o21.toUpperCase());
        // Any key that is not one capital letter A–Z, such as a digit from a phone number, becomes
        // "#". The checks below place "#" after every letter, so "W" against "#" gives -1.
        if (i.matches("[A-Z]")) {
            i = i.toUpperCase();
        } else {
            i = "#";
        }

        if (j.matches("[A-Z]")) {
            j = j.toUpperCase();
        } else {
            j = "#";
        }

        // Users sharing a letter compare as 0, so their order within a letter group is left to the
        // sort that uses this comparator.
        if (i.equals(j)) {
            result = 0;
        } else if (i.equals("@") || j.equals("#")) {
            result = -1;
        } else if (i.equals("#") || j.equals("@")) {
            result = 1;
        } else {
            result = i.compareTo(j);//根据字母比较大小
        }
        return result;
    }

}
