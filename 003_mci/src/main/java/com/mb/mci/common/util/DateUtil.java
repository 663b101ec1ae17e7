package com.mb.mci.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * The current local time in the given SimpleDateFormat pattern.
	 */
	public static String getTodayString(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * The current local time in the given pattern, as the error log records it.
	 */
	public static String getDateFormat(String pattern) {
		return getTodayString(pattern);
	}
}
