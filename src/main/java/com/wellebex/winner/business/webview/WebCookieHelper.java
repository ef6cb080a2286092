/*
 * Stores a fixed appversion cookie for an http(s) URL's host in the WebView cookie store and
 * persists it, using CookieSyncManager before API 21 and CookieManager.flush from 21 on.
 */
package com.wellebex.winner.business.webview;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;

public class WebCookieHelper {

    public static void syncCookie(String url){
        // Blank or non-http URLs are ignored; "https" passes this prefix test too.
        if(CommonUtils.isBlank(url)|| !url.startsWith("http")){
            return;
        }
        CookieSyncManager.createInstance(AppConfigManager.getInstance().getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookie = "appversion=6.4.3.6";
        cookieManager.setCookie(extractHost(url),cookie);
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    public static String extractHost(String url){
        String hostAndPath = url.replace("http://","").replace("https://","");
        int pos = hostAndPath.indexOf('/');
        return pos>=0?hostAndPath.substring(0,pos):hostAndPath;
    }
}
