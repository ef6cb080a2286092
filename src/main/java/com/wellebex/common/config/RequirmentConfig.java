/*
 * Holds the build's on/off switches and two text settings read from a properties asset. Nothing is
 * read until load is called, so before that every switch reads as off. Each switch check goes
 * through isEnabled or isPageDisabled on the same map.
 */
package com.wellebex.common.config;

import android.content.Context;

import com.wellebex.common.utils.LogUtils2;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

/**
 * Which functions (page ids) and trade kinds this build offers, from the asset
 * config/requirement_config.properties ("id=true|false"; plus app_type and version_type).
 */
public class RequirmentConfig {

    public static final String ASSET_FILE = "config/requirement_config.properties";
    private final Context context;
    private final HashMap<String, String> requirementMap = new HashMap<String, String>();

    public RequirmentConfig(Context context) {
        this.context = context;
    }

    public synchronized void load() {
        requirementMap.clear();
        try {
            InputStream in = context.getAssets().open(ASSET_FILE);
            Properties p = new Properties();
            // The whole file is read before the map is touched, so a read failure leaves the map
            // empty rather than partly filled.
            p.load(new InputStreamReader(in, "UTF-8"));
            in.close();
            for (String key : p.stringPropertyNames()) {
                requirementMap.put(key, p.getProperty(key).trim());
            }
        } catch (Exception e) {
            LogUtils2.error("RequirmentConfig", "no " + ASSET_FILE + ": " + e.getMessage());
        }
    }

    public HashMap<String, String> getRequirementMap() {
        // This returns the live map, without the lock the other methods take.
        return requirementMap;
    }

    public synchronized boolean isEnabled(String id) {
        // Only "true" in any letter case enables an id, so a missing id is not enabled.
        return "true".equalsIgnoreCase(requirementMap.get(id));
    }

    public boolean isPageDisabled(String id) {
        // Only an explicit "false" disables an id, so a missing id is neither enabled nor
        // disabled.
        return "false".equalsIgnoreCase(requirementMap.get(id));
    }

    public boolean hasSecuTrade() {
        return isEnabled("secu_trade");
    }

    public boolean hasFutsTrade() {
        return isEnabled("futs_trade");
    }

    public boolean isFutureMarketEnabled() {
        return isEnabled("future_market");
    }

    public boolean isBackToHome() {
        return isEnabled("back_to_home");
    }

    public String getAppType() {
        return requirementMap.get("app_type");
    }

    public String getVersionType() {
        return requirementMap.get("version_type");
    }
}
