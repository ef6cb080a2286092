package com.wellebex.webgmu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.obmanychat.JSAPI.AnyChatJSAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The H5-to-native bridge of a web page. JS calls
 * {@code window.LightJSBridge.invoke(module, method, paramsJson, callbackId)}; the call runs on
 * the main thread on the module's JS API ("head" HeadJSAPI, "user" UserJSAPI, "uc" LightJSAPI,
 * "anychat" AnyChatJSAPI; classes named in MODULES, made once per page, or their getInstance())
 * with an IPluginCallback bound to callbackId (given through their setPluginCallback), which answers by calling
 * {@code LightJSBridge_callback(callbackId, {"error_no": "0" | code, "error_info": ..., "results": ...})}.
 * AnyChat answers by the broadcast "videoBroadcastReceiver"; the last anychat call gets it.
 */
public class JsApiDispatcher {

    public static final String JS_OBJECT = "LightJSBridge";
    private final WebView webView;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Module name to JS API class. */
    public static final Map<String, String> MODULES = new HashMap<String, String>();

    static {
        MODULES.put("head", "com.wellebex.webgmu.JSAPI.HeadJSAPI");
        MODULES.put("user", "com.wellebex.JSAPI.UserJSAPI");
        MODULES.put("uc", "com.wellebex.UcMainHandler.JSAPI.LightJSAPI");
        MODULES.put("anychat", "com.wellebex.obmanychat.JSAPI.AnyChatJSAPI");
    }

    private final Map<String, Object> apis = new HashMap<String, Object>();
    private String anyChatCallbackId;
    private BroadcastReceiver videoReceiver;

    public JsApiDispatcher(WebView webView) {
        this.webView = webView;
    }

    public void attach() {
        webView.addJavascriptInterface(this, JS_OBJECT);
        AnyChatJSAPI.getInstance().registered(webView.getContext().getApplicationContext());
        videoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (anyChatCallbackId == null) {
                    return;
                }
                JSONObject results = new JSONObject();
                try {
                    results.put("resultType", intent.getStringExtra("resultType"));
                    results.put("code", intent.getStringExtra("code"));
                    results.put("info", intent.getStringExtra("info"));
                    results.put("status", intent.getStringExtra("status"));
                } catch (JSONException ignored) {
                }
                callbackFor(anyChatCallbackId).sendSuccessInfoJavascript(results);
            }
        };
        webView.getContext().getApplicationContext().registerReceiver(videoReceiver, new IntentFilter("videoBroadcastReceiver"));
    }

    public void detach() {
        if (videoReceiver != null) {
            webView.getContext().getApplicationContext().unregisterReceiver(videoReceiver);
            videoReceiver = null;
        }
    }

    @JavascriptInterface
    public void invoke(final String module, final String method, final String params, final String callbackId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                dispatch(module, method, params, callbackId);
            }
        });
    }

    /** Runs one call; unknown modules or methods answer error 10003. */
    public void dispatch(String module, String method, String params, String callbackId) {
        IPluginCallback callback = callbackFor(callbackId);
        Object api;
        try {
            api = apiFor(module);
        } catch (Exception e) {
            api = null;
        }
        if (api == null) {
            callback.sendFailInfoJavascript(null, "10003", "未找到模块:" + module);
            return;
        }
        if ("anychat".equals(module)) {
            anyChatCallbackId = callbackId;
        }
        try {
            api.getClass().getMethod("setPluginCallback", IPluginCallback.class).invoke(api, callback);
        } catch (NoSuchMethodException ignored) {
            // answers through its own channel (AnyChat: the broadcast)
        } catch (Exception e) {
            callback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e);
            return;
        }
        JSONObject data;
        try {
            data = params == null || params.length() == 0 ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            callback.sendFailInfoJavascript(null, "10002", "参数格式不正确");
            return;
        }
        try {
            Method m;
            try {
                m = api.getClass().getMethod(method, JSONObject.class);
                m.invoke(api, data);
            } catch (NoSuchMethodException e) {
                m = api.getClass().getMethod(method);
                m.invoke(api);
            }
        } catch (NoSuchMethodException e) {
            callback.sendFailInfoJavascript(null, "10003", "未找到接口:" + module + "." + method);
        } catch (Exception e) {
            Throwable t = e instanceof InvocationTargetException && e.getCause() != null ? e.getCause() : e;
            LogUtils.e("JsApiDispatcher", module + "." + method + ": " + t);
            callback.sendFailInfoJavascript(null, "10004", "API内部错误:" + t.getMessage());
        }
    }

    /** The page's instance of the module's API (a singleton's getInstance() when it has one). */
    private Object apiFor(String module) throws Exception {
        Object api = apis.get(module);
        if (api == null && MODULES.containsKey(module)) {
            Class<?> cls = Class.forName(MODULES.get(module));
            try {
                api = cls.getMethod("getInstance").invoke(null);
            } catch (NoSuchMethodException e) {
                api = cls.newInstance();
            }
            apis.put(module, api);
        }
        return api;
    }

    private IPluginCallback callbackFor(final String callbackId) {
        return new IPluginCallback() {
            @Override
            public void sendSuccessInfoJavascript(JSONObject results) {
                send(callbackId, "0", null, results);
            }

            @Override
            public void sendFailInfoJavascript(JSONObject results, String errorNo, String errorInfo) {
                send(callbackId, errorNo, errorInfo, results);
            }
        };
    }

    private void send(final String callbackId, String errorNo, String errorInfo, JSONObject results) {
        final JSONObject reply = new JSONObject();
        try {
            reply.put("error_no", errorNo);
            reply.putOpt("error_info", errorInfo);
            reply.putOpt("results", results);
        } catch (JSONException ignored) {
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("window." + JS_OBJECT + "_callback && window." + JS_OBJECT
                        + "_callback(" + JSONObject.quote(String.valueOf(callbackId)) + "," + reply + ")", null);
            }
        });
    }
}
