/*
 * Converts loosely typed bean values to numbers or text and falls back to the caller's default
 * instead of throwing.
 */
package com.syteria.utils;

/**
 * Lenient conversions of bean values (strings or numbers) with a fallback for empty or malformed
 * input.
 */
public class NumberParser {

    /**
     * Numbers are converted directly. Anything else goes through its trimmed text, so " 3.5" gives
     * 3.5, while null, whose text is "null", or "abc" gives defaultValue.
     */
    public static Double parseDouble(Object value, Double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.valueOf(String.valueOf(value).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Float parseFloat(Object value, Float defaultValue) {
        Double d = parseDouble(value, null);
        return d == null ? defaultValue : Float.valueOf(d.floatValue());
    }

    public static Integer parseInt(Object value, Integer defaultValue) {
        Double d = parseDouble(value, null);
        // The value is truncated through double, so "7.9" gives 7.
        return d == null ? defaultValue : Integer.valueOf(d.intValue());
    }

    public static String parseString(Object value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String s = String.valueOf(value);
        // Both the empty string and the literal text "null" count as missing.
        return s.length() == 0 || "null".equals(s) ? defaultValue : s;
    }
}
