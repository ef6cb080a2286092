package com.wellebex.update;

import java.util.Map;

/**
 * The offline H5 packages installed now: widget (virtual domain) to version.
 */
public class H5OfflinePackManager {

    private static final H5OfflinePackManager instance = new H5OfflinePackManager();
    private Map<String, String> currentOfflineWidgetMap;

    public static H5OfflinePackManager getInstance() {
        return instance;
    }

    public synchronized Map<String, String> getCurrentOfflineWidgetMap() {
        return currentOfflineWidgetMap;
    }

    public synchronized void setCurrentOfflineWidgetMap(Map<String, String> map) {
        currentOfflineWidgetMap = map;
    }
}
