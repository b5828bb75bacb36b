/*
 * Formats and parses dates with a set of fixed patterns and turns timestamps into short display
 * labels for list rows. Static helpers build a fresh SimpleDateFormat on every call. The instance
 * methods getTimePoint and getTimePoint2 compare a millisecond timestamp with today's midnight
 * from getTimesmorning. They keep their last label in a field, so one DateUtil instance carries
 * state between calls. Parsing helpers differ on failure: some throw ParseException, others catch
 * it and return null or the input text.
 */
package com.health.client.doctor.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * Patterns used by the static factories below; those factories pin Locale.CHINA, while the
	 * methods that take a pattern string use the default locale.
	 */
	public static final String TIMEFORMAT = "HH:mm:ss";
	public static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATEFORMAT_2 = "yyyy-MM-dd_HH:mm:ss";
	public static final String DATEFORMAT_MM = "yyyy-MM-dd HH:mm";
	public static final String DATEFORMAT_SHORT = "yyyy-MM-dd";
	public static final String DATEFORMAT_SHORT_MONTH = "yyyy-MM";

	private int hour = 60 * 60 * 1000;// 1小时
	/**
	 * One day in milliseconds, 86,400,000; even six days, 518,400,000, stays within int range
	 * before being subtracted from a Long.
	 */
	private int day = 60 * 60 * 24 * 1000;// 24小时
	private Long time = Long.valueOf(8 * 60 * 60);// 与UTC的时间差
	private Long now = new Date().getTime();
	private DateFormat df;
	private Date date;
	/**
	 * Last label produced by getTimePoint or getTimePoint2; returned as-is for a null or future
	 * timestamp, so such a call repeats the previous label, or "1970-01-01" if none was made yet.
	 */
	private String pointText = "1970-01-01";

	/**
	 * A new formatter per call, since SimpleDateFormat keeps mutable state while formatting or
	 * parsing.
	 */
	public static SimpleDateFormat timeFormat() {
		return new SimpleDateFormat(TIMEFORMAT, Locale.CHINA);
	}

	public static SimpleDateFormat dateFormat() {
		return new SimpleDateFormat(DATEFORMAT, Locale.CHINA);
	}

	public static SimpleDateFormat dateFormat2() {
		return new SimpleDateFormat(DATEFORMAT_2, Locale.CHINA);
	}

	public static SimpleDateFormat dateFormat_MM() {
		return new SimpleDateFormat(DATEFORMAT_MM, Locale.CHINA);
	}

	public static SimpleDateFormat dateFormat_SHORT() {
		return new SimpleDateFormat(DATEFORMAT_SHORT, Locale.CHINA);
	}

	public static SimpleDateFormat dateFormat_SHORT_MONTH() {
		return new SimpleDateFormat(DATEFORMAT_SHORT_MONTH, Locale.CHINA);
	}

	/**
	 * This group maps a null Date to null rather than throwing.
	 */
	public static String toStringAsDateFormat(Date date) {
		return date == null ? null : dateFormat().format(date);
	}

	public static String toStringAsDateFormat_MM(Date date) {
		return date == null ? null : dateFormat_MM().format(date);
	}

	public static String toStringAsDateFormat_SHORT(Date date) {
		return date == null ? null : dateFormat_SHORT().format(date);
	}

	public static String toStringAsDateFormat_SHORT_MONTH(Date date) {
		return date == null ? null : dateFormat_SHORT_MONTH().format(date);
	}

	/**
	 * Null text gives null; text not matching the pattern throws ParseException to the caller.
	 */
	public static Date toDateAsDateFormat(String date) throws ParseException {
		return date == null ? null : dateFormat().parse(date);
	}

	public static Date toDateAsDateFormat_MM(String date) throws ParseException {
		return date == null ? null : dateFormat_MM().parse(date);
	}

	public static Date toDateAsDateFormat_SHORT(String date)
			throws ParseException {
		return date == null ? null : dateFormat_SHORT().parse(date);
	}

	public static Date toDateAsDateFormat_SHORT_MONTH(String date)
			throws ParseException {
		return date == null ? null : dateFormat_SHORT_MONTH().parse(date);
	}

	/**
	 * 
	 * @param date
	 * @param formatStr
	 *            日期格式例如"yyyy-MM-dd HH:mm:ss"
	 * @return null error
	 */
	public static String dateToString(Date date, String formatStr) {
		// Either argument null returns null instead of throwing; the pattern is applied with the
		// default locale.
		if (null != date && null != formatStr) {
			SimpleDateFormat df = new SimpleDateFormat(formatStr);
			return df.format(date);
		}
		return null;
	}

	/**
	 * 
	 * @param dateString
	 * @param formatStr
	 *            日期格式例如"yyyy-MM-dd HH:mm:ss"
	 * @return null error
	 * @throws ParseException
	 */
	public static Date stringToDate(String dateString, String formatStr)
			throws ParseException {
		if (null != dateString && null != formatStr) {
			SimpleDateFormat df = new SimpleDateFormat(formatStr);
			return df.parse(dateString);
		}
		return null;
	}

	/**
	 * 字符串转换至Date
	 * 
	 * @param strTime
	 *            时间字符串
	 * @param formatType
	 *            字符串数据的格式，如：yyyy-MM-dd HH:mm:ss
	 * @return Date 返回类型
	 * @throws ParseException
	 */
	public static Date stringToDate2(String strTime, String formatType)
			throws ParseException {
		// Unlike stringToDate there are no null checks, so a null pattern or string throws.
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		return formatter.parse(strTime);
	}

	/**
	 * 将时间戳（long）转化成为时间格式(Date)
	 * 
	 * @param currentTime
	 *            时间戳
	 * @param formatType
	 *            时间格式
	 * @return Date 返回类型
	 * @throws ParseException
	 */
	public static Date longToDate2(long currentTime, String formatType)
			throws ParseException {
		// Formatting and re-parsing with the same pattern drops every field the pattern lacks:
		// with "yyyy-MM-dd" the result is 00:00 of that day in the default time zone.
		Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
		String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
		Date date = stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
		return date;
	}

	/**
	 * 
	 * @param oldDate
	 * @param newDate
	 * @return true 若newDate在oldDate之后, false 否则, 两日期存在null也返回false
	 */
	public static boolean dateAfter(Date oldDate, Date newDate) {
		// Strictly after: equal dates return false.
		if (null != oldDate && null != newDate) {
			return newDate.after(oldDate);
		}
		return false;
	}

	/**
	 * 两个时间相比较
	 * 
	 * @param oldDate
	 * @param newDate
	 * @return 如果oldDate在newDate之前 则返回值是负整数。
	 *         如果oldDate在newDate之后 则返回值是正整数。如果oldDate等于newDate 则返回0
	 */
	public static int campareDate(Date oldDate, Date newDate) {
		// Either argument null returns 0, the same value as two equal dates.
		if (null != oldDate && null != newDate) {
			return oldDate.compareTo(newDate);
		}
		return 0;
	}

	/**
	 * Shortens a "yyyy-MM-dd HH:mm" string for display: today gives "HH:mm", yesterday gives the
	 * yesterday label, anything else the date part before the space.
	 */
	public static String genTimeString(String time) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date = sdf.parse(time);
			Calendar today = Calendar.getInstance();
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
				if (cal.get(Calendar.DAY_OF_YEAR) == today
						.get(Calendar.DAY_OF_YEAR)) {
					time = time.split(" ")[1].substring(0, 5);
				} else if (cal.get(Calendar.DAY_OF_YEAR) + 1 == today
						.get(Calendar.DAY_OF_YEAR)) {
					// The year must match first, so the last day of the previous year is never
					// labelled yesterday here; it falls through to its date part.
					time = "昨天";
				} else {
					time = time.split(" ")[0];
				}
			} else {
				time = time.split(" ")[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 获取时间点的显示文本
	 * 
	 * @return
	 */
	public String getTimePoint(Long time) {
		// Labels by range against today's midnight M: M up to now gives "HH:mm", [M − 1 day, M)
		// gives yesterday, [M − 6 days, M − 1 day) the weekday name, anything earlier
		// "yyyy-MM-dd"; a timestamp 3 days before M gets the weekday name.
		now = new Date().getTime();

		if (time == null || time > now) {
			return this.pointText;
		}
		date = new Date(time);
		if (time < getTimesmorning()) { // 时间小于当天 00：00
			if (time >= getTimesmorning() - day) {
				this.pointText = "昨天";
				return this.pointText;
			} else if (time >= getTimesmorning() - day * 6) {
				// The weekday label is returned without being stored in pointText, so a later null
				// or future call gets the label from before this one.
				return getWeekOfDate(date);
			} else {
				df = new SimpleDateFormat("yyyy-MM-dd");
				this.pointText = df.format(date);
				return this.pointText;
			}
		} else {
			df = new SimpleDateFormat("HH:mm");
			this.pointText = df.format(date);

		}

		return this.pointText;
	}

	/**
	 * 获取时间点的显示文本
	 * 
	 * @return
	 */
	public String getTimePoint2(Long time) {
		// Same ranges as getTimePoint except that yesterday carries its clock time, as in
		// "昨天08:30", and there is no weekday range: anything before yesterday's midnight is shown
		// as "yyyy-MM-dd".
		now = new Date().getTime();

		if (time == null || time > now) {
			return this.pointText;
		}
		date = new Date(time);
		if (time < getTimesmorning()) { // 时间小于当天 00：00
			if (time >= getTimesmorning() - day
					&& time < getTimesmorning() + day) {
				df = new SimpleDateFormat("HH:mm");
				this.pointText = df.format(date);
				this.pointText = "昨天" + this.pointText;
				return this.pointText;
			} else {
				df = new SimpleDateFormat("yyyy-MM-dd");
				this.pointText = df.format(date);
				return this.pointText;
			}
		} else {
			df = new SimpleDateFormat("HH:mm");
			this.pointText = df.format(date);
		}
		return this.pointText;
	}

	/**
	 * 得到当天凌晨0点的时间戳
	 * 
	 * @return
	 */
	public static Long getTimesmorning() {
		// Midnight today in the default time zone, in milliseconds; computed afresh on each call,
		// so the instance methods call it several times per label.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * 获取当前日期是星期几
	 * 
	 * @param dt
	 * @return
	 */
	public static String getWeekOfDate(Date dt) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
		// starting at Sunday.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;

		return weekDays[w];
	}

	/**
	 * 将String转化成10位数的时间戳
	 * 
	 * @param time
	 * @return
	 */
	public static String getTimestamp(String time, String type) {
		// Keeps the first 10 digits of the millisecond string, which are whole seconds for a
		// 13-digit value ("1234567890123" gives "1234567890"); a parse failure, or fewer than 10
		// digits making substring throw, is caught and yields null.
		SimpleDateFormat sdr = new SimpleDateFormat(type, Locale.CHINA);
		Date date;
		String times = null;
		try {
			date = sdr.parse(time);
			long l = date.getTime();
			String stf = String.valueOf(l);
			times = stf.substring(0, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return times;
	}

	/**
	 * 字符串转换成long
	 * 
	 * @param strTime
	 * @param formatType
	 * @return
	 * @throws ParseException
	 */
	public static long stringToLong(String strTime, String formatType)
			throws ParseException {
		// Null arguments make stringToDate return null, giving 0; text not matching the pattern
		// still throws ParseException.
		Date date = stringToDate(strTime, formatType); // String类型转成date类型
		if (date == null) {
			return 0;
		} else {
			long currentTime = dateToLong(date); // date类型转成long类型
			return currentTime;
		}
	}

	/**
	 * Date转换成long
	 * 
	 */
	public static long dateToLong(Date date) {
		// date must be non-null.
		return date.getTime();
	}

	/**
	 * 将时间戳（long）转化成为时间格式(Date)
	 * 
	 * @param currentTime
	 *            时间戳
	 * @param formatType
	 *            时间格式
	 * @return Date 返回类型
	 * @throws ParseException
	 */
	public static Date longToDate(long currentTime, String formatType)
			throws ParseException {
		Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
		String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
		Date date = stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
		return date;
	}

	/**
	 * Uses the default locale, unlike the Locale.CHINA factories.
	 */
	public static String getStandardTime(long timestamp, String formatStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		Date date = new Date(timestamp);
		sdf.format(date);
		return sdf.format(date);
	}

	public static String currentMonth() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return sdf.format(calendar.getTime());
	}

	/**
	 * If parsing fails, parseDate gives null and formatting it throws inside the try, so the
	 * original string comes back unchanged; otherwise the result is re-formatted as "yyyy-MM-dd
	 * HH:mm".
	 */
	public static String formateStringH(String strTime, String formatType) {
		Date parseDate = parseDate(strTime, formatType);
		try {
			return dateToString2(parseDate, "yyyy-MM-dd HH:mm");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strTime;
	}

	/**
	 * 日期转换字符串
	 * 
	 * @param dateDate
	 * @param k
	 * @return
	 */
	public static String dateToString2(Date dateDate, String k) throws Exception {
		// yyyy-MM-dd HH:mm
		SimpleDateFormat formatter = new SimpleDateFormat(k);
		return formatter.format(dateDate);
	}

	/**
	 * Only ParseException is caught and turned into null; a null string or pattern still throws.
	 */
	public static Date parseDate(String strTime, String type) {
		SimpleDateFormat df = new SimpleDateFormat(type);
		Date date = null;
		try {
			date = df.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
