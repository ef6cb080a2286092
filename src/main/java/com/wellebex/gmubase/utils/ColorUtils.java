package com.wellebex.gmubase.utils;

/**
 * Colour text conversion.
 */
public class ColorUtils {

    /** "#AARRGGBB" of a colour int. */
    public static String ToHexEncoding(int color) {
        return String.format("#%08X", color);
    }
}
