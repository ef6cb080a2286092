/*
 * Keeps in-memory values for the whole process, shared between pages: a flat key map, and named
 * sets that each hold their own key map. Every method is synchronized on the class, and nothing
 * survives a process restart.
 */
package com.wellebex.gmubase.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory data shared by the pages of the hybrid framework: single values and named maps.
 */
public class DataCache {

    private static final Map<String, Object> appData = new HashMap<String, Object>();
    private static final Map<String, Map<String, Object>> dataSets = new HashMap<String, Map<String, Object>>();

    public static synchronized Object readAppDataForKey(String key) {
        return appData.get(key);
    }

    public static synchronized void writeAppDataForKey(String key, Object data) {
        appData.put(key, data);
    }

    public static synchronized Object readDataSetWithSet(String setId, String key) {
        Map<String, Object> set = dataSets.get(setId);
        return set == null ? null : set.get(key);
    }

    public static synchronized void writeDataSet(String setId, String key, Object data) {
        // A set is created on its first write, so writers need no setup; reading an unknown set or
        // an unknown key gives null.
        Map<String, Object> set = dataSets.get(setId);
        if (set == null) {
            set = new HashMap<String, Object>();
            dataSets.put(setId, set);
        }
        set.put(key, data);
    }

    public static synchronized void removeDataSet(String setId) {
        dataSets.remove(setId);
    }
}
