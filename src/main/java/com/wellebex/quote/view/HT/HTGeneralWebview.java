/*
 * Shows the page at a bundle-supplied URL in a WebView inside a pull-to-refresh frame, with an
 * error overlay. init reads "url" and "tag", configures the WebView and registers a refresh
 * handler. The first refresh, normally the delayed autoRefresh from onResume, does the initial
 * load, and later refreshes go through onRefresh. HelpClient ends each refresh when a page
 * finishes and shows the error view if onError fired during that load. It opens most clicked links
 * in a new WebViewGeneralActivity instead of navigating in place.
 */
package com.wellebex.quote.view.HT;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ServiceConfig;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.utils.QuoteUrlBuilder;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.deprecatedwebview.GeneralWebClient;
import com.wellebex.winner.business.webview.WebViewGeneralActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class HTGeneralWebview extends BaseView {

    private WebView mWebView;
    private PtrClassicFrameLayout mPtrFrame;
    private Button btReload;
    private String urlStr;
    private FrameLayout errorView;
    /**
     * Set by onError and read and cleared by onPageFinished, so one failed load shows the error
     * view once and the next good load hides it.
     */
    private boolean error;

    /**
     * True only when the bundle tag is exactly "个性资讯"; it picks the JavaScript bridge name and how
     * onRefresh reloads.
     */
    private boolean isMyStockInfo = false;

    /**
     * Lets the first refresh load urlStr, since init itself never loads a page; every later
     * refresh calls onRefresh.
     */
    private boolean isFirst=true;

    public HTGeneralWebview(Context context, String id, Bundle bundle) {
        super(context, id, bundle);
        init();
    }

    @Override
    protected void init() {
        container = (LinearLayout) inflater.inflate(R.layout.ht_general_webview_layout, null);
        mWebView = (WebView) container.findViewById(R.id.wv_general);
        mPtrFrame = (PtrClassicFrameLayout) container.findViewById(R.id.xRefreshView);
        btReload = (Button) container.findViewById(R.id.BT_reload);
        errorView = (FrameLayout) container.findViewById(R.id.FL_network_error);
        // A missing or empty tag gives false, so equals is only called on a non-empty string.
        isMyStockInfo = !CommonUtils.isEmptyText(bundle.getString("tag")) ? bundle.getString(
                "tag").equals("个性资讯") : false;
        WebSettings webSettings = mWebView.getSettings();
        //设置是否开启javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Removes these three bridge names from the WebView, so page script cannot reach objects
        // registered under them.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        mWebView.setWebViewClient(new HelpClient(context, errorView));
        mWebView.setWebChromeClient(chromeClient);

        // The same bridge class is registered as "egos" on the personal page and as "action" on
        // every other page, and page script must use that name.
        if (isMyStockInfo) {
            mWebView.addJavascriptInterface(new JsInterface(), "egos");
        } else {
            mWebView.addJavascriptInterface(new JsInterface(), "action");
        }

        // May be null; loadUrl then does nothing, and the first refresh shows an empty WebView.
        urlStr = bundle.getString("url");


        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the WebView content can be pulled down, which is when it
                // is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mWebView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(isFirst)
                {   isFirst=false;
                    loadUrl();
                }
                else  onRefresh();

            }
        });

        // Resistance 1.7 makes the pull move slower than the finger, and a release must pass 1.2
        // times the header height to start a refresh. The header stays open while loading until
        // onPageFinished calls refreshComplete.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // default is false
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadUrl(){
       if(urlStr!=null) mWebView.loadUrl(urlStr);
    }

    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    /**
     * The personal page is loaded again from a freshly built URL, while other pages reload
     * whatever page is currently shown.
     */
    public void onRefresh() {
        if (isMyStockInfo) {
            mWebView.loadUrl(QuoteUrlBuilder.buildUrl(context, "ht_web_person_info_url", null));
        } else {
            mWebView.reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPtrFrame != null) {
            // Each resume starts a refresh 100 ms later, and the first of these performs the
            // initial load.
            mPtrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.autoRefresh();
                }
            }, 100);
        }
    }

    /**
     * Exposes only toString to page script, which returns the name the bridge was registered
     * under.
     */
    public class JsInterface {
        @Override
        @JavascriptInterface
        public String toString() {
            return isMyStockInfo ? "egos" : "action";
        }
    }


    private final class HelpClient extends GeneralWebClient {

        public HelpClient(Context context, View container) {
            super(context, container);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for failed loads too, so the refresh header always closes and the reload button
            // can be clicked again.
            mPtrFrame.refreshComplete();
            btReload.setClickable(true);
            if (error) {
                error = false;
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(WebView webview, int errorCode, String description, String failingUrl) {
            error = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // Returning true stops the WebView from loading the URL itself; false lets it
            // continue.
            boolean b = false;
            if (url == null) {
                b = super.shouldOverrideUrlLoading(webview, "");
            } else if ("http://app.backlocation.example/".equals(url)) {
                b = true;
            } else if (url.startsWith("android://")) {
                b = true;
            } else {
                // If the WebView carries a Bundle tag, its extras are passed on to the opened
                // activity along with the clicked URL.
                Object tag = webview.getTag();
                // 启动WebViewGeneralActivity打开链接
                Intent intent = new Intent(context, WebViewGeneralActivity.class);
                if (tag instanceof Bundle) {
                    intent.putExtras((Bundle) tag);
                }
                intent.putExtra("url", url);

                // 选股页面需带上JS处理标志
                ServiceConfig serviceConfig = AppConfigManager.getInstance().getServiceConfig();
                // A js_action extra is added only when this view was opened on the configured
                // select-stock page or on specialData/index.html under the app files directory.
                if (urlStr != null && urlStr.equals(serviceConfig.getUrl("select_stock_url"))) {
                    intent.putExtra("js_action", "select_stock_url");
                } else if (("file:///" +context.getFilesDir().getPath()
                        +"/specialData/index.html" ).equals(urlStr)) {
                    intent.putExtra("js_action", "ht_select_data_stock_url");
                }
                context.startActivity(intent);
                b = true;
            }
            return b;

        }


    }

}
