package com.wellebex.gmubase.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.gmubase.manager.GmuManager;

/**
 * Keeps http(s) links in the web view and hands gmu:// links to the GMU manager.
 */
public class LightWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("gmu://")) {
            GmuManager.getInstance().openGmu(view.getContext(), url);
            return true;
        }
        return false;
    }
}
