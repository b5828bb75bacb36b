package com.health.client.doctor.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * <p>
 * 像素和DIP单位转换工具类
 */
public class DimenUtil {
	/**
	 * Throws instead of returning, so even reflective construction of this static-only helper
	 * fails.
	 */
	private DimenUtil() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 像素转换成DIP
	 * 
	 * @param pxValue
	 *            像素值
	 * @return 返回根据像素转换得到的DIP值
	 */
	public static int px2dip(Context context, int pxValue) {
		float DENSITY = getDisplayMetrics(context).density;
		// Adding 0.5 before the int cast rounds to the nearest whole value for non-negative input.
		// At density 2.0, 3 px gives 1.5 + 0.5 = 2 dip.
		return (int) (pxValue / DENSITY + 0.5f);
	}

	/**
	 * DIP转换成像素
	 * 
	 * @param dipValue
	 *            DIP值
	 * @return 返回根据DIP转化得到的像素值
	 */
	public static int dip2px(Context context, int dipValue) {
		float DENSITY = getDisplayMetrics(context).density;
		return (int) (dipValue * DENSITY + 0.5f);
	}

	/**
	 * 像素转为SP单位
	 * 
	 * @param context上下文对象
	 * @param pxValue
	 *            像素值
	 * @return 返回转换得到SP单位值
	 */
	public static int px2sp(Context context, int pxValue) {
		// scaledDensity includes the user's font size setting, so SP results change with that
		// setting.
		float DENSITY_SCALED = getDisplayMetrics(context).scaledDensity;
		return (int) (pxValue / DENSITY_SCALED + 0.5f);
	}

	/**
	 * SP单位转为像素
	 * 
	 * @param context上下文对象
	 * @param spValue
	 *            SP值
	 * @return 返回转换得到的像素值
	 */
	public static int sp2px(Context context, int spValue) {
		float DENSITY_SCALED = getDisplayMetrics(context).scaledDensity;
		return (int) (spValue * DENSITY_SCALED + 0.5f);
	}

	/**
	 * 根据上下文获取显示度量对象。
	 * 
	 * @param context
	 *            上下文对象。
	 * @return 返回显示度量对象。
	 */
	private static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
