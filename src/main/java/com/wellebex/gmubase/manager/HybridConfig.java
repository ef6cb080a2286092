package com.wellebex.gmubase.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The framework's persistent settings (SharedPreferences "hybrid_config"): page animations,
 * the document base and values the pages write.
 */
public class HybridConfig {

    private final SharedPreferences prefs;
    private final Context context;

    public HybridConfig(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("hybrid_config", Context.MODE_PRIVATE);
    }

    public String getStringConfig(String key) {
        return prefs.getString(key, null);
    }

    public void setStringConfig(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean containKey(String key) {
        return prefs.contains(key);
    }

    public void deleteConfig(String key) {
        prefs.edit().remove(key).apply();
    }

    /** The enter animation of opened pages (setting "anim_in", an anim name); 0 for none. */
    public int getAnimIn() {
        return animId(getStringConfig("anim_in"));
    }

    public int getAnimOut() {
        return animId(getStringConfig("anim_out"));
    }

    private int animId(String name) {
        return name == null ? 0 : context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    /** The folder web pages are served from; "" when not set. */
    public String getDocBase() {
        String v = getStringConfig("doc_base");
        return v == null ? "" : v;
    }
}
