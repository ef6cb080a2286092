package com.wellebex.winner.business.webview;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Chrome client of the app's web views: shows the page title in the title view, when one is set.
 */
public class WinnerChromeClient extends WebChromeClient {
    private TextView titleView;

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
