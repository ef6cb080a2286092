package com.wellebex.winner.business.sxwebview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.wellebex.common.utils.PageNavigator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The "action" object the wealth pages call (window.action.forward(json)). A request names its
 * type, and for page jumps (type "1") the page id, its parameters ("k=v&k2=v2") and an optional
 * "callback": the JS function (a JSON object with "func") that the page wants called back. The
 * callback is kept under a request code, passed to the opened page as "callbackCode"; the
 * hosting screen gets it back with getJsCallbackFunction. The native listener sees every request
 * first and may handle it.
 */
public class SxJsFunction {

    public static final int CALLBACK_CODE_NULL = -1;

    private static int requestCodeBase = 2000;

    private final Activity activity;

    private final WebView webView;

    private SxJsNative listener;

    private final Map<Integer, String> jsCallbacks = new HashMap<Integer, String>();

    public SxJsFunction(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void setJsFunctionListener(SxJsNative listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void forward(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            String type = json.optString("type");
            int callbackCode = CALLBACK_CODE_NULL;
            if (json.has("callback")) {
                callbackCode = requestCodeBase++;
                jsCallbacks.put(callbackCode, json.get("callback").toString());
            }
            if (listener != null && listener.onJsFunction(this, type, json)) {
                return;
            }
            if ("1".equals(type)) {
                Intent intent = new Intent();
                String param = json.optString("param");
                for (String pair : param.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
                if (callbackCode != CALLBACK_CODE_NULL) {
                    intent.putExtra("callbackCode", callbackCode);
                }
                PageNavigator.forward(activity, json.optString("pageId"), intent);
            }
        } catch (JSONException e) {
            // not a request the bridge understands
        }
    }

    /** The callback registered under code, or "" when there is none. */
    public String getJsCallbackFunction(int code) {
        String callback = jsCallbacks.get(code);
        return callback == null ? "" : callback;
    }

    public WebView getWebView() {
        return webView;
    }
}
