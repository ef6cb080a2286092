/*
 * Wraps the parsed JSON of one GMU and offers lookups by section; absent keys give null instead of
 * exceptions. The setters create missing section objects along the way, so
 * setStringValue("style","navigationbar","color","#FFFFFF") builds both style and navigationbar
 * when they are absent. Lookups, setters and getRawValue all share one JSONObject, so a change
 * made through any of them is seen by the others. For parcelling, the whole object travels as one
 * JSON string and is parsed back on the other side.
 */
package com.wellebex.gmubase.manager;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON configuration of one GMU (its .gmu file): sections "config", "style" (navigationbar,
 * standard, content, popMenus ...), "navigationbar", "inputParams" and, for the main GMU, "main"
 * with "homepage" and "menus". Passed between pages as a Parcelable.
 */
public class GmuConfig implements Parcelable {

    /**
     * Never null, because the constructor replaces null with an empty object.
     */
    private JSONObject raw;

    public GmuConfig(JSONObject raw) {
        this.raw = raw == null ? new JSONObject() : raw;
    }

    public JSONObject getRawValue() {
        return raw;
    }

    public JSONObject getByKey(String key) {
        // optJSONObject gives null when the key is missing or its value is not an object.
        return raw.optJSONObject(key);
    }

    public JSONObject getConfig() {
        return raw.optJSONObject("config");
    }

    public JSONObject getStyle() {
        return raw.optJSONObject("style");
    }

    public JSONObject getNavigationBar() {
        return raw.optJSONObject("navigationbar");
    }

    public JSONObject getInputParams() {
        return raw.optJSONObject("inputParams");
    }

    public JSONObject getMainHomepage() {
        JSONObject main = raw.optJSONObject("main");
        return main == null ? null : main.optJSONObject("homepage");
    }

    public JSONArray getMainMenus() {
        JSONObject main = raw.optJSONObject("main");
        return main == null ? null : main.optJSONArray("menus");
    }

    /** raw[section][key] as an object, null when absent. */
    public JSONObject getJsonValue(String section, String key) {
        JSONObject s = raw.optJSONObject(section);
        return s == null ? null : s.optJSONObject(key);
    }

    /** style[section][key] as text, null when absent. */
    public String getStyleValue(String section, String key) {
        JSONObject s = getStyle() == null ? null : getStyle().optJSONObject(section);
        // has() is checked so that a missing key gives null rather than ""; a non-string value
        // comes back as text, so 12 gives "12".
        return s == null || !s.has(key) ? null : s.optString(key);
    }

    /**
     * style[section][key] as a colour ("#RRGGBB", "#AARRGGBB" or a number); Integer.MIN_VALUE
     * when not configured or not a colour.
     */
    public int getStyleColor(String section, String key) {
        String v = getStyleValue(section, key);
        if (v == null || v.length() == 0) {
            return Integer.MIN_VALUE;
        }
        try {
            // Text starting with "#" goes through Color.parseColor; anything else is read as a
            // signed int, so "-1" is opaque white. NumberFormatException extends
            // IllegalArgumentException, so one catch covers both parsers. A configured value equal
            // to Integer.MIN_VALUE looks the same as "not configured".
            return v.startsWith("#") ? Color.parseColor(v) : Integer.parseInt(v);
        } catch (IllegalArgumentException e) {
            return Integer.MIN_VALUE;
        }
    }

    public void setValue(String key, JSONObject value) {
        try {
            // With org.json, putting a null value removes the key.
            raw.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public void setStringValue(String section, String key, Object value) {
        try {
            // Any JSON-compatible value is accepted; if put throws (for example, for NaN), nothing
            // is stored.
            section(raw, section).put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public void setStringValue(String section, String sub, String key, String value) {
        try {
            section(section(raw, section), sub).put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Returns the existing child object or inserts an empty one; a non-object value under that
     * name is replaced.
     */
    private static JSONObject section(JSONObject parent, String name) throws JSONException {
        JSONObject s = parent.optJSONObject(name);
        if (s == null) {
            s = new JSONObject();
            parent.put(name, s);
        }
        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON text is written, so createFromParcel must read exactly one string.
        dest.writeString(raw.toString());
    }

    public static final Creator<GmuConfig> CREATOR = new Creator<GmuConfig>() {
        @Override
        public GmuConfig createFromParcel(Parcel source) {
            try {
                return new GmuConfig(new JSONObject(source.readString()));
            } catch (JSONException e) {
                // Text that cannot be parsed gives an empty config instead of a failure.
                return new GmuConfig(null);
            }
        }

        @Override
        public GmuConfig[] newArray(int size) {
            return new GmuConfig[size];
        }
    };
}
