package com.wellebex.update;

import java.util.Map;

/**
 * The offline H5 packages installed now: widget (virtual domain) to version.
 */
public class H5OfflinePackManager {

    private static final H5OfflinePackManager instance = new H5OfflinePackManager();
    private static Map<String, String> currentOfflineWidgetMap;

    public static H5OfflinePackManager getInstance() {
        return instance;
    }

    public static synchronized Map<String, String> getCurrentOfflineWidgetMap() {
        return currentOfflineWidgetMap;
    }

    public static synchronized void setCurrentOfflineWidgetMap(Map<String, String> map) {
        currentOfflineWidgetMap = map;
    }
}
