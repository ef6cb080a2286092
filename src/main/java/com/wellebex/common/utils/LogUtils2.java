package com.wellebex.common.utils;

import android.util.Log;

/**
 * App-wide logging. Messages go to logcat under the given tag (or "wellebex" when none is given);
 * debug and info are written only while debugging is on.
 */
public class LogUtils2 {

    private static final String DEFAULT_TAG = "wellebex";
    public static boolean debugEnabled = true;

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(Class<?> clazz, String msg) {
        debug(clazz.getSimpleName(), msg);
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
