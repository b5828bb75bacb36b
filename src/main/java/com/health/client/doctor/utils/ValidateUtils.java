package com.health.client.doctor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Input checks and the time text of the pickers.
 */
public class ValidateUtils {

	/**
	 * Mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean validateMobileNO(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * An epoch-ms time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getStringDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}
}
