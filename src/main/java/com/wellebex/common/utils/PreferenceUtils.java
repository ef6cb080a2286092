/*
 * Keeps one process-wide wrapper around the private "app_preference" store, opened with the
 * application context. Strings are read with a caller-supplied default and written with apply,
 * which saves asynchronously.
 */
package com.wellebex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's general SharedPreferences ("app_preference").
 */
public class PreferenceUtils {

    private static PreferenceUtils instance;
    private final SharedPreferences prefs;

    private PreferenceUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_preference", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtils(context);
        }
        return instance;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
