/*
 * Formats a date with a new SimpleDateFormat on each call, so no formatter instance is shared
 * between threads.
 */
package com.obvanix.sdk.mbi.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 按pattern格式化时间
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
