package com.obrito.lib.core.uti;

import android.util.Log;

/**
 * Logging of the core module, under the tag "core" unless one is given.
 */
public class CoreLogUtil {
    private static final String TAG = "core";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
