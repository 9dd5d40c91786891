package com.pelrano.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting for display.
 */
public class DateUtils {

	/**
	 * 格式化为 yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDateYMDHMS(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
