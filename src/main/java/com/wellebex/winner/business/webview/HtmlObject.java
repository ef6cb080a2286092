package com.wellebex.winner.business.webview;

import android.webkit.JavascriptInterface;

import com.wellebex.winner.business.xsdwebview.CallBack;

/**
 * The "egos" JS object of the app's web views: the page reports its height and asks for a
 * stock by code and code type.
 */
public class HtmlObject {
    private final CallBack callBack;

    public HtmlObject(CallBack callBack) {
        this.callBack = callBack;
    }

    @JavascriptInterface
    public void OnHeightChange(int height) {
        if (callBack != null) {
            callBack.OnHeightChange(height);
        }
    }

    @JavascriptInterface
    public void forwardByCode(String code, String codeType) {
        if (callBack != null) {
            callBack.forwardByCode(code, codeType);
        }
    }
}
