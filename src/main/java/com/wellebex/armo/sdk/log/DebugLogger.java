package com.wellebex.armo.sdk.log;

import android.util.Log;

/**
 * Debug output of the SDK (packet dumps when packet logging is on).
 */
public class DebugLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
