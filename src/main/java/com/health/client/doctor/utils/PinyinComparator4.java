/*
 * Orders UserInfo entries by the full uppercase pinyin of their names, with empty names sorted
 * last. A name whose first character gives an empty pinyin first letter is treated like an empty
 * name.
 */
package com.health.client.doctor.utils;

import android.text.TextUtils;

import com.health.core.domain.user.UserInfo;

import java.util.Comparator;

/**
 * @Description 好友列表排序算法
 */
public class PinyinComparator4 implements Comparator<UserInfo> {
	private String o1Key;
	private String o2Key;

	public int compare(UserInfo o1, UserInfo o2) {
		if (o1 != null) {
			o1Key = o1.getName();
		}
		if (o2 != null) {
			o2Key = o2.getName();
		}

		String sortString1 = "";
		String sortString2 = "";

		// An empty name becomes "#". Otherwise the pinyin first letter of the name's first
		// character is used, and an empty letter also turns the key into "#" below.
		if (TextUtils.isEmpty(o1Key)) {
			o1Key = "#";
		} else {
			sortString1 = Cn2Spell.getPinYinFirstLetter(o1Key.substring(0, 1))
					.toUpperCase();
		}

		if (TextUtils.isEmpty(o2Key)) {
			o2Key = "#";
		} else {
			sortString2 = Cn2Spell.getPinYinFirstLetter(o2Key.substring(0, 1))
					.toUpperCase();
		}

		if (!TextUtils.isEmpty(sortString1)) {
			if (!sortString1.matches("[A-Z]")) {
			}
		} else {
			o1Key = "#";
		}

		if (!TextUtils.isEmpty(sortString2)) {
			if (!sortString2.matches("[A-Z]")) {
			}
		} else {
			o2Key = "#";
		}

		// 汉字转换成拼音，名称为空的排在最后
		String pinyin1 = Cn2Spell.getPinYin(o1Key);
		String pinyin2 = Cn2Spell.getPinYin(o2Key);

		// "#" sorts last. When both keys are "#", 0 is returned.
		if (pinyin2.equals("#")) {
			return pinyin1.equals("#") ? 0 : -1;
		} else if (pinyin1.equals("#")) {
			return 1;
		} else {
			// substring(0, length) keeps the whole string, so names are compared by their full
			// uppercase pinyin and not just the first letter.
			pinyin1 = pinyin1.toUpperCase().substring(0, pinyin1.length());
			pinyin2 = pinyin2.toUpperCase().substring(0, pinyin2.length());
			return pinyin1.compareTo(pinyin2);
		}
	}
}
