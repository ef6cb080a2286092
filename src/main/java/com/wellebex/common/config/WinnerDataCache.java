package com.wellebex.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The shared data cache of the running app (screen metrics, last choices, cached lists). Values
 * live in memory; strings, numbers and booleans are also saved, so they outlive the process.
 */
public class WinnerDataCache {

    private static final String PREFS = "winner_data";
    private final HashMap<String, Object> memory = new HashMap<String, Object>();
    private final SharedPreferences prefs;

    public WinnerDataCache(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void put(String key, Object value) {
        memory.put(key, value);
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            prefs.edit().putString(key, String.valueOf(value)).apply();
        }
    }

    /** The value in memory, else the saved text, else null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key) {
        if (memory.containsKey(key)) {
            return (T) memory.get(key);
        }
        return (T) prefs.getString(key, null);
    }

    public synchronized String getString(String key, String def) {
        Object v = get(key);
        return v == null ? def : String.valueOf(v);
    }

    public int getInt(String key, int def) {
        Object v = get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? def : Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void commit() {
        prefs.edit().commit();
    }

    /** Drops the cached data; the device's screen metrics, stored once at the start, stay. */
    public synchronized void clear() {
        HashMap<String, Object> device = new HashMap<String, Object>();
        for (String key : SCREEN) {
            Object value = get(key);
            if (value != null) {
                device.put(key, value);
            }
        }
        memory.clear();
        prefs.edit().clear().commit();
        for (java.util.Map.Entry<String, Object> e : device.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    /** The keys of the screen metrics (AppConfigManager / SplashActivity store them at the start). */
    private static final String[] SCREEN = {"screen_width", "screen_height", "status_bar_height"};
}
