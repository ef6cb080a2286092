package com.wellebex.armo.sdk.common.network;

import java.util.Locale;

/**
 * Small value helpers of the quote classes.
 */
public class ParseUtils {
    /** True when every value is 0 (nothing traded yet). */
    public static boolean isAllZero(double... values) {
        for (double v : values) {
            if (v != 0) {
                return false;
            }
        }
        return true;
    }

    /** True when no value is a usable (positive) price. */
    public static boolean isInvalidPrice(double... values) {
        for (double v : values) {
            if (v > 0) {
                return false;
            }
        }
        return true;
    }

    /** Minutes after midnight as "HH:mm". */
    public static String formatMinutes(int minutes) {
        return String.format(Locale.US, "%02d:%02d", (minutes / 60) % 24, minutes % 60);
    }

    /** Same as formatMinutes. */
    public static String formatTime(int minutes) {
        return formatMinutes(minutes);
    }
}
