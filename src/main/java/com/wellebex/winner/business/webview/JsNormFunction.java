/*
 * Gives page JavaScript a bridge through hsJsFunction, which parses a JSON command with funType,
 * funName and provider.providerName. Commands whose provider is "xsdzq" go to JsCommandHandler.
 * Others can return the saved stock list to a JavaScript callback, open a stock detail page, or
 * set the header title. JavaScript interface calls arrive off the main thread, so each WebView or
 * view change is posted to a main-looper Handler. stop() drops any posts still pending.
 */
package com.wellebex.winner.business.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.config.AppConfigManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.header.WinnerHeaderView;
import com.wellebex.winner.business.xsdwebview.JsCommandHandler;

import java.util.ArrayList;

public class JsNormFunction {

    private Context mContext;

    private WebView mWebView;

    /**
     * Bound to the main looper, so posted work runs on the UI thread no matter which thread
     * creates this object.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public JsNormFunction(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    private WinnerHeaderView headerView;

    public void setHeaderView(WinnerHeaderView headerView) {
        this.headerView = headerView;
    }

    @JavascriptInterface
    public void hsJsFunction(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // getString and getJSONObject throw when a key is missing. A command without funType,
            // funName or provider.providerName therefore lands in the catch and does nothing.
            String funType = json.getString("funType");
            String funName = json.getString("funName");
            JSONObject provider = json.getJSONObject("provider");
            String providerName = provider.getString("providerName");
            if (!TextUtils.isEmpty(funType) && !TextUtils.isEmpty(funName)) {
                if (!CommonUtils.isBlank(providerName) && "xsdzq".equals(providerName)) {
                    // The raw JSON string goes to a new JsCommandHandler, which is not kept.
                    new JsCommandHandler(mContext, jsonStr);
                } else {
                    if ("appInfo".equals(funType)) {
                        // The callback name defaults to hsAppCallBack. When callbackParam is
                        // present, it is added after the stock JSON with a leading comma. For
                        // example, {"callbackParam":{"a":1}} gives the arguments <stock
                        // JSON>,{"a":1}.
                        String callback = json.has("callback") ? json.getString("callback") : "hsAppCallBack";
                        String callbackParam = "";
                        if (json.has("callbackParam")) {
                            callbackParam = "," + json.getJSONObject("callbackParam").toString();
                        }
                        if ("getOptionalStocks".equals(funName)) {
                            loadWebview(JsCallUtils.buildJavascriptUrl(callback, getOptionalStocks() + callbackParam));
                        }
                    } else if ("forward".equals(funType)) {
                        if ("forwardStockDetail".equals(funName)) {
                            forwardStockDetail(json);
                        }
                    } else if ("customApp".equals(funType)) {
                        if ("setNavigationBar".equals(funName)) {
                            if (headerView != null && json.has("title")) {
                                final String title = json.getString("title");
                                // The title is copied to a final local so the posted Runnable can
                                // set it on the UI thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        headerView.getTitleView().setText(title);
                                    }
                                });
                            }
                        }

                    }
                }

            }
        } catch (JSONException e) {

        }
    }

    private void loadWebview(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * stockType defaults to 0 when absent. The code and type are wrapped first as CodeInfo, then
     * as Stock, and passed under stock_key to page "1-6".
     */
    private void forwardStockDetail(JSONObject param) {
        String stockCode = JsonUtils.getString(param, "stockCode");
        int stockType = JsonUtils.getInt(param, "stockType", 0);
        CodeInfo codeInfo = new CodeInfo(stockCode, stockType);
        Intent intent = new Intent();
        intent.putExtra("stock_key", new Stock(codeInfo));
        PageNavigator.forward(mContext, "1-6", intent);
    }

    /**
     * Builds the reply: the common provider fields, funName, and a stockList with one {stockCode,
     * stockType} entry per saved stock. A JSONException keeps whatever was put so far.
     */
    private String getOptionalStocks() {
        JSONObject javascriptParam = new JSONObject();
        try {
            increaseCommonParam(javascriptParam, "appInfo");
            javascriptParam.put("funName", "getOptionalStocks");


            ArrayList<CodeInfo> stocks = AppConfigManager.getInstance().getDataConfig().getMyStockInfos();

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < stocks.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("stockCode", stocks.get(i).getCode());
                jsonObj.put("stockType", stocks.get(i).getCodeType());
                jsonArray.put(jsonObj);
            }
            javascriptParam.put("stockList", jsonArray);
        } catch (JSONException e) {

        }

        return javascriptParam.toString();
    }

    /**
     * Adds a fixed provider block and the funType to the given object in place, and returns that
     * same object.
     */
    private JSONObject increaseCommonParam(JSONObject json, String funType) {
        try {
            JSONObject provider = new JSONObject();
            provider.put("providerName", "tzyj");
            provider.put("platformType", "android");
            provider.put("appVersion", "6.4.3.6");
            json.put("provider", provider);
            json.put("funType", funType);
        } catch (JSONException e) {

        }

        return json;
    }

    /**
     * Removes every pending Runnable, so none of them touches the WebView or the header after the
     * page ends.
     */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);

    }

}
