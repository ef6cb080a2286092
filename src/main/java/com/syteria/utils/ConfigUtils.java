package com.syteria.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings (theme colour "colorbar", avatars, server address...), set by
 * ApiFactory.init and read by the chat rows and requests.
 */
public class ConfigUtils {
    private static final Map<String, Object> values = new HashMap<>();

    public static void putString(String key, String value) {
        values.put(key, value);
    }

    public static void putInt(String key, int value) {
        values.put(key, value);
    }

    public static String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
