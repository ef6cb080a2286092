package com.wellebex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small user-action memory (last tab index, "shown once" flags), saved in SharedPreferences.
 * Integers are kept as ints, everything else as text.
 */
public class ActionRecorder {

    private static final String PREFS = "action_recorder";

    public static void save(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    /** The saved value, or def when there is none. */
    public static Object load(Context context, String key, Object def) {
        Object v = prefs(context).getAll().get(key);
        return v == null ? def : v;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
