/*
 * WebView subclass that applies fixed settings at construction, routes page events through its own
 * clients and reports page lifecycle to an optional listener. loadUrl rejects URLs containing
 * "../" and swaps the WEB_ERROR token for a bundled error page. It also records and cookie-syncs
 * network URLs so that tryLoad can retry them. When the client reports a finished page, createPage
 * injects the hsAppReady event once and fires onWebResume through resumePage. stopPage and reload
 * re-arm that callback.
 */
package com.wellebex.winner.business.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellebex.winner.business.utils.DialogUtils;

/**
 * @说明: 通用的WevView 该控件web链接已做特殊处理
 */
public class WinnerWebView extends WebView {

    /**
     * Sentinel passed to loadUrl to show the bundled error page instead.
     */
    public static final String WEB_ERROR = "winner_web_error";
    public static final String WEB_ERROR_URL = "file:///android_asset/web_error/404x.html";

    private String mUrl;
    private String mFrom;
    private boolean isCreate = false;
    private boolean hasResume = false;
    private WinnerWebViewClient client;
    private WinnerChromeClient chromeClient;
    private boolean isFirst = true;
    private OnWinnerWebViewLiveListener livelistener;

    /**
     * web页面状态回调接口，用以由外部控制加载
     */
    public interface OnWinnerWebViewLiveListener {
        public void onWebResume();

        public void onWebStop();

        public void onWebExit();

        public void onWebError();
    }

    public WinnerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WinnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WinnerWebView(Context context) {
        super(context);
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        client = new WinnerWebViewClient();
        setWebViewClient(client);
        chromeClient = new WinnerChromeClient();
        setWebChromeClient(chromeClient);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // File URLs may not reach other file or remote origins, and from API 21 HTTPS pages may
        // not load HTTP subresources.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //固定网页文字缩放, 低版本退回到NORMAL文字大小
        if (DialogUtils.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            settings.setTextZoom(100);
        } else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }
        // Drops any JavaScript interfaces registered under these names so page scripts cannot
        // reach them.
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        removeJavascriptInterface("searchBoxJavaBridge");
    }

    /**
     * 添加网页url信任白名单
     */
    public void setWhites(String[] whites) {
        client.setWhites(whites);
    }

    public void setTitleView(TextView titleView) {
        client.setTitleView(titleView);
        chromeClient.setTitleView(titleView);
    }

    @Override
    public void loadUrl(String url) {
        //不能有../,防止安全漏洞,应用信任检测
        if (url.indexOf("../") != -1) {
            return;
        }
        // Shows the error page and tells the listener; mUrl is left alone, so tryLoad still
        // retries the last real URL.
        if (url != null && url.equals(WEB_ERROR)) {
            url = WEB_ERROR_URL;
            super.loadUrl(url);
            if (livelistener != null) {
                livelistener.onWebError();
            }
        } else {
            // Only http/https URLs are remembered and get the cookie; javascript: calls pass
            // straight through.
            if (URLUtil.isNetworkUrl(url)) {
                mUrl = url;
                WebCookieHelper.syncCookie(mUrl);
            }
            super.loadUrl(url);
        }
    }

    //重新发起请求
    public void tryLoad() {
        // Posted to the view's queue so it runs on the UI thread; does nothing until a network URL
        // has been loaded.
        post(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(mUrl)){
                    loadUrl(mUrl);
                }
            }
        });
    }

    public void createPage() {
        //加载错误页面时,不触发onWebResume
        String url = getUrl();
        // The bundled error page also reaches onPageFinished, so it is filtered here to keep
        // onWebResume from firing for it.
        if (url != null && url.equals(WEB_ERROR_URL)) {
            return;
        }
        if(isFirst){
            isFirst = false;
            injectReadyFun();
        }
        this.isCreate = true;
        resumePage();
    }

    public void resumePage() {
        // Fires only after createPage and then not again until stopPage or reload clears
        // hasResume, e.g. createPage followed by resumePage gives one callback.
        if (isCreate && !hasResume) {
            hasResume = true;
            isCreate = false;
            if (livelistener != null) {
                livelistener.onWebResume();
            }
        }
    }

    private void injectReadyFun(){
        // Runs 500 ms after the first finished page and dispatches a DOM event named hsAppReady;
        // evaluateJavascript needs API 19, so older versions use a javascript: URL.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT>=19){
                    evaluateJavascript("var devicereadyevent= document.createEvent('Events');devicereadyevent.initEvent('hsAppReady', false, false);document.dispatchEvent(devicereadyevent);",null);
                }
                else{
                    loadUrl("javascript:var devicereadyevent= document.createEvent('Events');devicereadyevent.initEvent('hsAppReady', false, false);document.dispatchEvent(devicereadyevent);");
                }
            }
        },500);
    }

    public void stopPage() {
        this.hasResume = false;
        if (livelistener != null) {
            livelistener.onWebStop();
        }
    }

    public void exitPage() {
        // Tells the page through appCallBack type 4 before the listener hears of the exit.
        this.loadUrl("javascript:appCallBack({type:4});");
        if (livelistener != null) {
            livelistener.onWebExit();
        }
    }

    public void share() {
        loadUrl("javascript:share()");
    }

    public void setOnWinnerWebViewLiveListener(OnWinnerWebViewLiveListener listener) {
        this.livelistener = listener;
    }

    @Override
    public void reload() {
        // Clearing hasResume lets the next finished page fire onWebResume again.
        hasResume = false;
        super.reload();
    }

    public void setFrom(String from){
        mFrom = from;
    }
}
