package com.wellebex.common.model;

/**
 * Holder of the service (URL) config items.
 */
public class ServiceModel {

    /** One service: its URL (test and release) and the params the caller appends. */
    public static class ServiceItem {
        public String name;
        public String url;
        public String url_release;
        public String params;
    }
}
