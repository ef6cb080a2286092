/*
 * Converts text to numbers without throwing. Each parser trims the text, tries its exact type and
 * returns the caller's default when the text is null, blank or malformed; the catch also covers
 * the NullPointerException from trim. parseInt and parseLong fall back to reading the text as a
 * double and truncating it toward zero.
 */
package com.wellebex.common.utils;

/**
 * Lenient number parsing: blank or malformed text gives the default value.
 */
public class NumberUtils {

    public static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            try {
                // Fallback for decimal text: "3.9" gives 3 and "-2.5" gives -2. The cast clamps
                // out-of-range values, so "1e10" gives Integer.MAX_VALUE.
                return (int) Double.parseDouble(s.trim());
            } catch (Exception e2) {
                return def;
            }
        }
    }

    public static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            try {
                return (long) Double.parseDouble(s.trim());
            } catch (Exception e2) {
                return def;
            }
        }
    }

    public static float parseFloat(String s, float def) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double parseDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean isNumeric(String s) {
        if (s == null || s.trim().length() == 0) {
            return false;
        }
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Number of digits after the decimal point, 0 when there is none. */
    public static int getDecimalPlaces(String s) {
        if (s == null) {
            return 0;
        }
        int dot = s.indexOf('.');
        // Counts every character after the first dot, so "12.340" gives 3 and "1e-3" gives 0.
        return dot < 0 ? 0 : s.length() - dot - 1;
    }

    public static String join(String separator, String[] items) {
        StringBuilder sb = new StringBuilder();
        // A null array gives ""; null elements are appended as "null".
        for (int i = 0; items != null && i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }
}
