/*
 * Builds URLs from the configured server base and tags URLs with the app version as a query
 * parameter.
 */
package com.wellebex.common.network;

import com.wellebex.common.config.AppConfigManager;

public class UrlBuilder {
    /**
     * Plain concatenation, so path must carry any separator the base lacks.
     */
    public static String buildUcUrl(String path) {
        String urlFormat = AppConfigManager.getInstance().getServiceConfig().getUrl("uc_server_url");

        return urlFormat + path;
    }


    public static String appendAppVersion(String url) {
        String qp_format = "appversion=%s";
        String version_str = "6.4.3.6";
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            if (url.contains("?")) {
                url = url + "&" + String.format(qp_format, version_str);
            } else {
                url = url + "?" + String.format(qp_format, version_str);
            }
        }

        return url;
    }
}
