package com.pelrano.utils;

/**
 * String helpers.
 */
public class StringUtils {

	/**
	 * true for null, an empty or blank string, and the text "null" (what org.json gives for a
	 * JSON null read as a string)
	 */
	public static boolean isNullString(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}
}
