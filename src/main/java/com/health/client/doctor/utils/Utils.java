package com.health.client.doctor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Device, storage, version and small format helpers.
 */
public class Utils {

	/**
	 * Bits of PTLog's levels that are logged: INFO(4) | WARN(8) | ERROR(16).
	 */
	public static int LOG_LEVEL = 4 | 8 | 16;

	/**
	 * Screen width and height in pixels.
	 */
	public static int[] getDeviceResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	/**
	 * versionName of the app, "" if unknown.
	 */
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Channel number of the package (manifest meta-data "channel"), 0 when there is none.
	 */
	public static int getChannel(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getInt("channel", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isVaildPhonum(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * Age in whole years from a "yyyy-MM-dd" birthday; 0 when it cannot be read.
	 */
	public static int birthdayToAge(String birthday) {
		if (TextUtils.isEmpty(birthday)) {
			return 0;
		}
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday);
			Calendar birth = Calendar.getInstance();
			birth.setTime(date);
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
			if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
					&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
				age--;
			}
			return age;
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * A time in epoch ms formatted with the given pattern.
	 */
	public static String timeStamp2Date(long timeStamp, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(timeStamp));
	}

	/**
	 * The bitmap as PNG bytes.
	 *
	 * @param needRecycle recycle the bitmap afterwards
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * Decode options that keep the pixels out of the Java heap where the platform allows it.
	 *
	 * @param justDecodeBounds only read the size
	 */
	public static BitmapFactory.Options createNativeAllocOptions(boolean justDecodeBounds) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = justDecodeBounds;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return opt;
	}

	public static void closeSilently(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Throwable t) {
			// ignored
		}
	}

	public static boolean isSDCardValid() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Free bytes on the external storage, 0 when it is not mounted.
	 */
	public static long getSDAvailableStore() {
		if (!isSDCardValid()) {
			return 0;
		}
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return stat.getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Total bytes of the internal storage.
	 */
	public static long getRomTotalSize() {
		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			return stat.getTotalBytes();
		} catch (Exception e) {
			return 0;
		}
	}
}
