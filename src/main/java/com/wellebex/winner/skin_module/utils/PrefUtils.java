package com.wellebex.winner.skin_module.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen skin name in shared preferences; "day" until one is chosen (the skin
 * resources are named *_day and *_night).
 */
public class PrefUtils {
    private static final String PREF_NAME = "skin_plugin_pref";
    private static final String KEY_SKIN_NAME = "skin_name";
    private final SharedPreferences preferences;

    public PrefUtils(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getSkinName() {
        return preferences.getString(KEY_SKIN_NAME, "day");
    }

    public void putSkinName(String skinName) {
        preferences.edit().putString(KEY_SKIN_NAME, skinName).apply();
    }
}
