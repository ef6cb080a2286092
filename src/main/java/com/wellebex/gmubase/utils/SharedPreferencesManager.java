package com.wellebex.gmubase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.gmubase.manager.HybridCore;

/**
 * The framework's saved values (SharedPreferences "light_preferences"): platform ids, gateway
 * addresses, versions.
 */
public class SharedPreferencesManager {

    private final SharedPreferences instancePrefs;

    public SharedPreferencesManager(Context context) {
        instancePrefs = context.getSharedPreferences("light_preferences", Context.MODE_PRIVATE);
    }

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

    /** A flag kept in its own preferences file. */
    public static void setPreferenceValue(String file, String key, boolean value) {
        HybridCore.getInstance().getContext().getSharedPreferences(file, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPreference(String file, String key) {
        return HybridCore.getInstance().getContext().getSharedPreferences(file, Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    public void saveSharePreferStringArray(String key, String[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) {
                sb.append('\u0001');
            }
            sb.append(values[i]);
        }
        instancePrefs.edit().putString(key, sb.toString()).apply();
    }

    /** null when nothing was saved. */
    public String[] getSharedPreferStringArray(String key) {
        String v = instancePrefs.getString(key, null);
        return v == null ? null : v.length() == 0 ? new String[0] : v.split("\u0001", -1);
    }
}
