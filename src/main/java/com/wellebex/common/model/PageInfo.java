/*
 * Carries one page config entry, fixed at construction since there are no setters; the values are
 * stored as given, and null is not rejected.
 */
package com.wellebex.common.model;

import java.util.HashMap;

/**
 * One entry of a module page config: id, the Activity class, fixed params, description.
 */
public class PageInfo {

    private String id;
    private Class<?> pageClass;
    private HashMap<String, String> params;
    private String description;

    public PageInfo(String id, Class<?> pageClass, HashMap<String, String> params, String description) {
        this.id = id;
        this.pageClass = pageClass;
        this.params = params;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public Class<?> getPageClass() {
        return pageClass;
    }

    public HashMap<String, String> getParams() {
        // Returns the map itself, so a caller that changes it changes this entry's params.
        return params;
    }

    public String getDescription() {
        return description;
    }
}
