/*
 * Formats the current time with a caller-given pattern in the default locale.
 */
package com.yy.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/** 按pattern格式化的当前时间 */
	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
