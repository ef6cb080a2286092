/*
 * Wraps android.util.Log behind one static switch: debug and info messages are written only while
 * enabled is true, but warnings and errors are always written. A null message is logged as the
 * text null.
 */
package com.wellebex.gmubase.utils;

import android.util.Log;

/**
 * Logging of the hybrid framework; debug output only while enabled.
 */
public class LogUtils {

    public static boolean enabled = true;

    /** Debug output is kept while the level (android.util.Log priority) is at most DEBUG. */
    public static void setLogLevel(int level) {
        // Log priorities rise from VERBOSE (2) to ASSERT (7), so VERBOSE or DEBUG keeps output on,
        // and INFO (4) or higher turns it off.
        enabled = level <= Log.DEBUG;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String format, Object... args) {
        if (enabled) {
            // Formatting runs only when enabled, so a disabled debug call skips the String.format
            // work.
            Log.d(tag, String.format(format, args));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /** Joins the parts. */
    public static void i(String tag, String first, String... more) {
        if (enabled) {
            StringBuilder sb = new StringBuilder(String.valueOf(first));
            for (String m : more) {
                sb.append(m);
            }
            Log.i(tag, sb.toString());
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable cause) {
        Log.e(tag, String.valueOf(msg), cause);
    }
}
