/*
 * Parses numbers from service text, giving the caller's default instead of throwing.
 */
package com.wellebex.winner.f10.utils;

/**
 * Number parsing that gives a default value for empty or malformed text.
 */
public class ParseUtils {

	public static double parseDouble(String value, double defaultValue) {
		try {
			// Surrounding spaces are trimmed first, so " 3.5 " gives 3.5. Null text throws inside
			// the try and yields the default.
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static float parseFloat(String value, float defaultValue) {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Text with a fraction, such as "12.5", is malformed for an int and gives the default.
	 */
	public static int parseInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Values beyond the long range fail to parse and give the default.
	 */
	public static long parseLong(String value, long defaultValue) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
