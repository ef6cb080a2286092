package com.wellebex.common.config;

import android.content.Context;

/**
 * Owner of the shared data cache.
 */
public class WinnerDataManager {

    private final Context context;
    private WinnerDataCache cache;

    public WinnerDataManager(Context context) {
        this.context = context;
    }

    public void load() {
        if (cache == null) {
            cache = new WinnerDataCache(context);
        }
    }

    /** Starts from an empty cache (after logout). */
    public void reload() {
        load();
        cache.clear();
    }

    public WinnerDataCache getCache() {
        load();
        return cache;
    }
}
