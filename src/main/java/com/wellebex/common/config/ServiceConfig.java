/*
 * Holds one ServiceItem per service key. The items are built from a JSON asset on construction and
 * on refresh, and URLs saved in SharedPreferences are then applied over them. setUrl changes and
 * saves one URL at run time. Lookups read url_release, which is where the asset's release URL or
 * any saved URL ends up.
 */
package com.wellebex.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.common.model.ServiceModel;
import com.wellebex.common.utils.LogUtils2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The service URLs (user centre, web pages, ...): items from the asset config/service_config.json
 * ({"key": {"url": ..., "url_release": ..., "params": ...}}), with URLs set at run time saved over
 * them.
 */
public class ServiceConfig {

    public static final String ASSET_FILE = "config/service_config.json";
    private static final String PREFS = "service_config";
    private final Context context;
    private final HashMap<String, ServiceModel.ServiceItem> items = new HashMap<String, ServiceModel.ServiceItem>();

    public ServiceConfig(Context context) {
        this.context = context;
        refresh();
    }

    public synchronized void refresh() {
        items.clear();
        try {
            InputStream in = context.getAssets().open(ASSET_FILE);
            // The whole file is buffered before decoding, so multi-byte UTF-8 characters are never
            // split across read chunks.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The loop stops when read returns -1 at end of stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject o = json.optJSONObject(key);
                ServiceModel.ServiceItem item = new ServiceModel.ServiceItem();
                item.name = key;
                if (o != null) {
                    item.url = o.optString("url", null);
                    // A missing url_release falls back to url. So {"url":"a"} reads as "a", and
                    // {"url":"a","url_release":"b"} reads as "b".
                    item.url_release = o.optString("url_release", item.url);
                    item.params = o.optString("params", "");
                } else {
                    // A plain value, such as a string or number, becomes the text of both URLs.
                    item.url = item.url_release = json.optString(key);
                    item.params = "";
                }
                items.put(key, item);
            }
        } catch (Exception e) {
            // A parse failure keeps the items read so far, and the saved URLs are still applied
            // below.
            LogUtils2.error("ServiceConfig", "no " + ASSET_FILE + ": " + e.getMessage());
        }
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            // Saved URLs replace both url and url_release, and they create items for keys the
            // asset lacks.
            putUrl(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    private void putUrl(String key, String url) {
        ServiceModel.ServiceItem item = items.get(key);
        if (item == null) {
            item = new ServiceModel.ServiceItem();
            item.name = key;
            item.params = "";
            items.put(key, item);
        }
        item.url = url;
        item.url_release = url;
    }

    /** Sets and saves a URL (the stand-in servers' addresses are set this way). */
    public synchronized void setUrl(String key, String url) {
        putUrl(key, url);
        prefs().edit().putString(key, url).commit();
    }

    /** The release URL of the item, null when not configured. */
    public synchronized String getUrl(String key) {
        ServiceModel.ServiceItem item = items.get(key);
        // This reads url_release, not url.
        return item == null ? null : item.url_release;
    }

    public synchronized ServiceModel.ServiceItem getServiceItem(String key) {
        return items.get(key);
    }

    public synchronized boolean isConfigured(String key) {
        String url = getUrl(key);
        // A key counts as configured only when its release URL is present and non-empty.
        return url != null && url.length() > 0;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
