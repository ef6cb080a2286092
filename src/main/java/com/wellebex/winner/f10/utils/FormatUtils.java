package com.wellebex.winner.f10.utils;

import java.util.Locale;

/**
 * Formats of the F10 peer table.
 */
public class FormatUtils {

	/** A percentage figure with two decimals: 15.234 gives "15.23%". */
	public static String formatValue(double value) {
		return String.format(Locale.CHINA, "%.2f%%", value);
	}
}
