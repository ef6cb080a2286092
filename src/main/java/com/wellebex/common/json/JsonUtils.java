/*
 * Wraps the opt getters of org.json so that a null object or array argument gives the default
 * instead of throwing.
 */
package com.wellebex.common.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads of org.json values: a missing key, a wrong type or bad text gives the default
 * ("" for strings, null for objects and arrays).
 */
public class JsonUtils {

    public static JSONObject parse(String text) {
        try {
            // Any failure, such as text that is not a JSON object or is null, gives null.
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(JSONObject json, String key) {
        // isNull is true both for a missing key and for a JSON null value, so either gives "".
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key, int def) {
        // optInt also converts numeric text, so "42" gives 42, while non-numeric text gives def.
        return json == null ? def : json.optInt(key, def);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        return json == null ? def : json.optBoolean(key, def);
    }

    public static JSONObject getObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    /**
     * An index out of range or an element that is not an object gives null.
     */
    public static JSONObject getObjectAt(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }
}
