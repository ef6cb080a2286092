/*
 * Rounds numeric values to a fixed number of decimals using half-up rounding, and tests whether a
 * level number is at least two.
 */
package com.wellebex.winner.business.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

public class NumberFormatUtils {

	public static String formatNumber(Object number) {
		return formatDecimal(number, 2);
	}

	public static String formatDecimal(Object number, int lenght) {
		String value = null;
		// Null or empty input is formatted as zero, so (null, 3) gives 0.000; text that is not a
		// number makes BigDecimal throw NumberFormatException.
		if (number == null || "".equals(number)) {
			value = "0.00";
		} else {
			value = number.toString();
		}
		BigDecimal decimal = new BigDecimal(value);
		// Example: 2.345 with length 2 gives 2.35.
		decimal = decimal.setScale(lenght, BigDecimal.ROUND_HALF_UP);

		return decimal.toString();
	}

	public static String formatDecimalString(String number, int lenght) {

		if (TextUtils.isEmpty(number)) {
			return "";
		} else if (number.equals("--")) {
			return "--";
		} else {
			return new BigDecimal(number).setScale(lenght,
					BigDecimal.ROUND_HALF_UP).toString();
		}
	}

	public static boolean isLevelTwoOrHigher(Number level) {
		if (level.intValue() >= 2) {
			return true;
		} else {
			return false;
		}
	}
}
