/*
 * Builds the 32 hex digits from the digest bytes with the HEX table; a null input, or a failure to
 * get the digest or the bytes, gives null.
 */
package com.health.client.doctor.utils;

import java.security.MessageDigest;

/**
 * MD5 of a string (UTF-8) as 32 lower-case hex digits.
 */
public class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String MD5Encode(String origin) {
		if (origin == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(origin.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Each byte gives two digits, high nibble first; the mask drops the sign bits that
				// the shift keeps, so byte -85 (0xab) gives -6 & 0x0f = 10, 'a', then 11, 'b'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
