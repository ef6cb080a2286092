package com.wellebex.user.activity;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.wellebex.common.config.AppConfigManager;

/**
 * The registration agreement, loaded from the service agreement address of the server config.
 */
public class UserRegProtocolActivity extends UserInfoAbstractActivity {
    private WebView webView;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        getMainLayout().addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        title.setText("用户协议");
    }

    @Override
    protected void initData() {
        String url = AppConfigManager.getInstance().getServiceConfig().getUrl("service_agreement");
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
    }
}
