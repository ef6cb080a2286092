/*
 * Shows the account analysis web page inside the shared HTML activity, with a fixed title and a
 * JavaScript bridge: page calls on the 'action' object reach a JsFunction whose listener holds
 * this activity and its WebView.
 */
package com.wellebex.main.activity;

import com.wellebex.main.util.AccountAnalysisUrls;
import com.wellebex.winner.business.webview.JsFunction;
import com.wellebex.winner.business.webview.WebViewJsListener;
import com.wellebex.winner.business.webview.WinnerHtmlActivity;

public class AccountAnalysisActivity extends WinnerHtmlActivity {

    @Override
    protected String getUrl() {
        return AccountAnalysisUrls.buildAccountAnalysisUrl();
    }

    /**
     * 标题内容
     */
    @Override
    public CharSequence getCustomeTitle() {
        return "账户分析";
    }

    @Override
    protected void injectJS() {
        super.injectJS();
        WebViewJsListener webViewJsListener = new WebViewJsListener();
        webViewJsListener.setActivity(this);
        webViewJsListener.setWebView(webView);
        JsFunction jsFunction = new JsFunction(this);
        webView.addJavascriptInterface(jsFunction, "action");
        jsFunction.setJsFunctionListener(webViewJsListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The URL is reloaded on every resume, not only on first display, so the page is fetched
        // again each time the user comes back to it.
        webView.loadUrl(getUrl());
    }


}
