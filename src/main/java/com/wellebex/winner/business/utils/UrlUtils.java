/*
 * Reads query parameters from URL strings and resolves page addresses. parseUrlParams builds a map
 * of raw keys to decoded values, which both getter methods look up. resolveLocalUrl expands short
 * names through the service config, fills in the open id and can switch to a night-skin page.
 */
package com.wellebex.winner.business.utils;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.DeviceUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.skin_module.SkinManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    public static String getUrlParam(String url, String key) {
        return getUrlParamWithCharset(url, key, "utf-8");
    }

    public static String getUrlParamWithCharset(String url, String key, String charset) {
        Map<String, String> resolveMap = parseUrlParams(url, charset);
        // Returns null when the key is absent or its pair was skipped.
        return resolveMap.get(key);
    }

    public static Map<String, String> parseUrlParams(String url, String charset) {
        // Limit 2 splits at the first ? only, and a URL without ? gives an empty map. The url must
        // be non-null.
        String[] strs = url.split("\\?", 2);
        String queryParam = "";
        if (strs.length > 1) {
            queryParam = strs[1];
        } else {
            return new HashMap<String, String>();
        }

        String[] splitInShap = queryParam.split("#");
        queryParam = splitInShap[0];

        // The fragment after # is already dropped. Example: a=1&b=x%20y gives {a=1, b=x y}, while
        // a, a= and a=b=c are skipped. A repeated key keeps its last value.
        String[] params = queryParam.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String param : params) {
            String[] p = param.split("=");
            if (p.length == 2) {
                try {
                    map.put(p[0], URLDecoder.decode(p[1], charset));
                } catch (UnsupportedEncodingException e) {
                    LogUtils2.error("HSEXCEPTION", e.getMessage());
                }
            }
        }
        return map;
    }

    public static String resolveLocalUrl(boolean isSupportScheme, String url) {
        String result = "";
        try {
            AppConfigManager appConfigManager = AppConfigManager.getInstance();
            // This is a prefix check, so https counts as a full URL. Any exception, including one
            // from a null url, makes the method return an empty string.
            if (!url.startsWith("http")) {
                url = appConfigManager.getServiceConfig().getUrl(url);
            }
            url = url.replace("{openid}", DeviceUtils.getInstance(appConfigManager.getContext()).getOpenId());
            if (isSupportScheme) {
                if (SkinManager.getInstance().isCurrentSkin("night")) {
                    url = url.replace(".html", "_black.html");
                }
            }

            result = url;
        } catch (Exception e) {
            result = "";
        }
        return result;
    }
}
