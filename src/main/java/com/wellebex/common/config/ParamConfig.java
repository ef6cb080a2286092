/*
 * Keeps the app's string parameters in one map and fills it in layers. load puts the asset
 * defaults in first, then the values saved in SharedPreferences over them. handleEvent later
 * overwrites entries from a 300 reply, in memory only, and setValue changes and saves a single
 * key. The typed getters all read through getString and parse its text, returning false or 0 when
 * that fails.
 */
package com.wellebex.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.armo.sdk.common.busi.macs.ClientVersionPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.LogUtils2;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app's parameters: defaults from the asset config/param_config.properties, replaced by the
 * rows of the MACS 300 reply (key/value) and by values the app sets, which are saved.
 */
public class ParamConfig {

    public static final String QUOTE_MARKET_TABS = "quote_market_tabs";
    public static final String ASSET_FILE = "config/param_config.properties";
    private static final String PREFS = "param_config";

    private final Context context;
    private final HashMap<String, String> values = new HashMap<String, String>();

    public ParamConfig(Context context) {
        this.context = context;
    }

    /** Asset defaults first, then the saved values over them. */
    public synchronized void load() {
        // Clearing first means keys taken earlier from a 300 reply are lost until the next reply
        // arrives.
        values.clear();
        InputStream in = null;
        try {
            in = context.getAssets().open(ASSET_FILE);
            Properties p = new Properties();
            // The properties are read as UTF-8 text rather than with the Properties default byte
            // encoding.
            p.load(new InputStreamReader(in, "UTF-8"));
            for (String key : p.stringPropertyNames()) {
                values.put(key, p.getProperty(key).trim());
            }
        } catch (Exception e) {
            // A missing or unreadable asset only logs, and the saved values are still applied
            // below.
            LogUtils2.error("ParamConfig", "no " + ASSET_FILE + ": " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            // Saved entries override asset values, and any non-string saved value is turned into
            // its text.
            values.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    public void reload() {
        load();
    }

    /** Forgets the saved values; the defaults stay. */
    public synchronized void clear() {
        prefs().edit().clear().commit();
        // Reloading after the commit leaves only the asset defaults in memory.
        load();
    }

    public synchronized void save() {
        SharedPreferences.Editor editor = prefs().edit();
        // This writes every value, asset defaults included, so from then on the saved copies
        // override the asset on each load.
        for (Map.Entry<String, String> e : values.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.commit();
    }

    /** The 300 reply lists parameters as key/value rows. */
    public void handleEvent(INetworkEvent event) {
        // The packet is decoded outside the lock, and only the map updates are synchronized.
        ClientVersionPacket packet = new ClientVersionPacket(event.getMessageBody());
        synchronized (this) {
            for (int i = 0; i < packet.getRowCount(); i++) {
                packet.setRowIndex(i);
                // Rows without a key are skipped, while a null value is still stored.
                if (packet.getKey() != null) {
                    values.put(packet.getKey(), packet.getValue());
                }
            }
        }
    }

    /** null when the key has no value. */
    public synchronized String getString(String key) {
        return values.get(key);
    }

    public boolean getBoolean(String key) {
        String v = getString(key);
        // Only "true" in any letter case or "1", after trimming, counts as true.
        return v != null && ("true".equalsIgnoreCase(v.trim()) || "1".equals(v.trim()));
    }

    /** 0 when absent or not a number. */
    public int getInt(String key) {
        try {
            // A missing key makes trim throw, which is caught as 0. For example, " 12 " gives 12
            // and "1.5" gives 0.
            return Integer.parseInt(getString(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public long getLong(String key) {
        try {
            // This follows the same rule as getInt: a missing or unparsable value gives 0.
            return Long.parseLong(getString(key).trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /** Sets and saves a value. */
    public synchronized void setValue(String key, String value) {
        values.put(key, value);
        prefs().edit().putString(key, value).commit();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
