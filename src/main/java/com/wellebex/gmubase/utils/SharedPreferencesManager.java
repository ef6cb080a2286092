package com.wellebex.gmubase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.gmubase.manager.HybridCore;

/**
 * The framework's saved values (SharedPreferences "light_preferences"): platform ids, gateway
 * addresses, versions.
 */
public class SharedPreferencesManager {

    private static SharedPreferences prefs() {
        return HybridCore.getInstance().getContext().getSharedPreferences("light_preferences", Context.MODE_PRIVATE);
    }

    /** "" when the key has no value. */
    public static String getStringPreferenceSaveValue(String key) {
        return prefs().getString(key, "");
    }

    public static void setPreferenceValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** commitNow writes synchronously. */
    public static void setPreferenceValue(String key, String value, boolean commitNow) {
        SharedPreferences.Editor editor = prefs().edit().putString(key, value);
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void saveSharePreferStringArray(String key, String[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) {
                sb.append('\u0001');
            }
            sb.append(values[i]);
        }
        setPreferenceValue(key, sb.toString());
    }

    public static String[] getSharedPreferStringArray(String key) {
        String v = getStringPreferenceSaveValue(key);
        return v.length() == 0 ? new String[0] : v.split("\u0001");
    }
}
