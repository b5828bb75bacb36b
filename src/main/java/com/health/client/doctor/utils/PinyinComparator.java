/*
 * Orders UserInfo entries by the pinyin of the name, using the phone number when the name is
 * empty. compare checks blank keys first and then compares single first characters. compare2
 * compares first letters with special cases for "@" and "#". Both methods keep their keys in
 * shared instance fields.
 */
package com.health.client.doctor.utils;

import android.text.TextUtils;

import com.health.core.domain.user.UserInfo;

import java.util.Comparator;

/**
 * @Description 好友列表排序算法
 */
public class PinyinComparator implements Comparator<UserInfo> {
	private String mO1Key;
	private String mO2Key;

	@SuppressWarnings("unused")
	public int compare(UserInfo o1, UserInfo o2) {
		if (o1 != null) {
			mO1Key = o1.getName();
		}
		if (o2 != null) {
			mO2Key = o2.getName();
		}

		// 汉字转换成拼音
		String userInfo1Name = o1.getName();
		if (!TextUtils.isEmpty(userInfo1Name)) {
			firstLetter1 = Cn2Spell.getPinYin(userInfo1Name);
		} else {
			firstLetter1 = o1.getPhone();
		}
		String userInfo2Name = o2.getName();
		if (!TextUtils.isEmpty(userInfo2Name)) {
			firstLetter2 = Cn2Spell.getPinYin(userInfo2Name);
		} else {
			firstLetter2 = o2.getPhone();
		}
		// isEmpty is true only for a non-empty string made only of whitespace, and such keys sort
		// first.
		if (isEmpty(firstLetter1) && isEmpty(firstLetter2))
			return 0;
		if (isEmpty(firstLetter1))
			return -1;
		if (isEmpty(firstLetter2))
			return 1;
		String substr1 = "";
		String substr2 = "";
		// Converts the key to pinyin again and takes its first character. If this throws, the
		// substring stays "", and "" sorts before any letter.
		try {
			substr1 = Cn2Spell.getPinYin(firstLetter1).substring(0, 1);
		} catch (Exception e) {
			System.out.println("某个str为\" \" 空");
		}
		try {
			substr2 = Cn2Spell.getPinYin(firstLetter2).substring(0, 1);
		} catch (Exception e) {
			System.out.println("某个str为\" \" 空");
		}
		return substr1.compareTo(substr2);
	}

	private boolean isEmpty(String str) {
		if (!TextUtils.isEmpty(str))
			return "".equals(str.trim());
		else
			return false;
	}

	/**
	 * Written by both compare and compare2, so calls on one instance share them.
	 */
	String firstLetter1;
	String firstLetter2;

	/**
	 * Not part of Comparator. It checks "@" on the left or "#" on the right first (-1), then "#"
	 * on the left or "@" on the right (1), and otherwise compares the strings.
	 */
	public int compare2(UserInfo userInfo1, UserInfo userInfo2) {
		// 汉字转换成拼音 直接取每个拼音的第一个字母
		String userInfo1Name = userInfo1.getName();
		if (!TextUtils.isEmpty(userInfo1Name)) {
			firstLetter1 = Cn2Spell.getPinYinFirstLetter(userInfo1Name);
		} else {
			firstLetter1 = userInfo1.getPhone();
		}
		String userInfo2Name = userInfo2.getName();
		if (!TextUtils.isEmpty(userInfo2Name)) {
			firstLetter2 = Cn2Spell.getPinYinFirstLetter(userInfo2Name);
		} else {
			firstLetter2 = userInfo2.getPhone();
		}
		if (firstLetter1.equals("@") || firstLetter2.equals("#"))
			return -1;
		else if (firstLetter1.equals("#") || firstLetter2.equals("@"))
			return 1;
		else
			return firstLetter1.compareTo(firstLetter2);
	}
}
