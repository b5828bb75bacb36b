package com.health.client.common.utils;

import com.health.client.common.item.FileItem;

import java.security.MessageDigest;

public class Utils {

	/**
	 * The MD5 of the file item's url as 32 lower-case hex digits (the name of its cache file);
	 * "" when there is no url.
	 */
	public static String getUrlMD5(FileItem fileItem) {
		if (fileItem == null || fileItem.url == null) {
			return "";
		}
		return md5(fileItem.url);
	}

	static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
