/*
 * Builds the web view that hybrid pages use, with JavaScript and DOM storage turned on when it is
 * constructed. It also appends page parameters to a URL as query items. setWebViewClient accepts
 * only a LightWebViewClient.
 */
package com.wellebex.gmubase.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;

/**
 * The web view of hybrid pages: JavaScript and DOM storage on.
 */
public class LightWebView extends WebView {

    public LightWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public LightWebView(Context context, AttributeSet attrs) {
        // Both constructors end here, so every instance has these settings before anything loads.
        super(context, attrs);
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
    }

    /** The URL with the params appended to its query. */
    public String composeUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder b = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        return b.build().toString();
    }

    public void setWebViewClient(LightWebViewClient client) {
        super.setWebViewClient(client);
    }
}
