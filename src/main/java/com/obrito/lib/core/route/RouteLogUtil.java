package com.obrito.lib.core.route;

import android.util.Log;

/**
 * Logging of the route module, under the tag "route" unless one is given.
 */
public class RouteLogUtil {
    private static final String TAG = "route";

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
