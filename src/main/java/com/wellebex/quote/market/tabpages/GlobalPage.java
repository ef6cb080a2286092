/*
 * Shows an index page in a web view and, once a page reports a real title, sends the next
 * navigation to a separate screen instead of following it in place. The chrome client records the
 * title and re-arms isFirst. On the next history update, the web view client reads both, forwards
 * to page "1-825" with that title and URL, and steps the web view back. The loaded URL depends on
 * the current skin and is reloaded only on a skin change.
 */
package com.wellebex.quote.market.tabpages;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.UrlConstants;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.business.webview.WinnerWebView;
import com.wellebex.winner.business.webview.WinnerWebViewClient;
import com.wellebex.winner.skin_module.SkinManager;

public class GlobalPage extends TabPage {

    private WinnerWebView webView;
    private String globalUrl;
    private String titleStr;
    /**
     * Set by onReceivedTitle and cleared after one forward, so at most one new screen opens per
     * qualifying title.
     */
    private boolean isFirst = true;

    public GlobalPage(Context context, TabViewPagerController tabViewController) {
        super(context, tabViewController);
    }

    @Override
    protected void onCreate() {
        // One Intent is reused for every forward, and each putExtra replaces the previous
        // title_name and url values.
        final Intent intent = new Intent();
        webView = new WinnerWebView(getContext());
        this.addView(webView);
        webView.setWebViewClient(new WinnerWebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // 跳转到新开窗口
                if (!CommonUtils.isEmptyText(titleStr)
                        && !titleStr.startsWith("http") && isFirst) {
                    intent.putExtra("title_name", titleStr);
                    intent.putExtra("url", url);
                    PageNavigator.forward(GlobalPage.this.getContext(), "1-825",
                            intent);
                    // Going back returns the web view to the page shown before the forwarded
                    // navigation, when there is history to go back to.
                    if (view.canGoBack()) {
                        view.goBack();
                    }
                    isFirst = false;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleStr = title;
                // Titles that are empty, start with "http" or contain "blank" leave isFirst
                // unchanged.
                if (!CommonUtils.isEmptyText(titleStr)
                        && !titleStr.startsWith("http")
                        && !titleStr.contains("blank")) {
                    isFirst = true;
                }
            }
        });
        globalUrl = AppConfigManager.getInstance().getServiceConfig().getUrl(UrlConstants.globalIndexUrl);

        webView.loadUrl(getUrl());
    }

    private String getUrl() {
        return SkinManager.getInstance().isCurrentSkin("night") ? globalUrl + "&t=black" : globalUrl;
    }

    @Override
    protected void onResume() {
        //  不刷新
    }

    @Override
    public void skinChanged() {
        webView.loadUrl(getUrl());
    }
}
