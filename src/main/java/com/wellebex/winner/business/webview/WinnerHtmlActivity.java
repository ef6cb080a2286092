package com.wellebex.winner.business.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WinnerHtmlActivity extends AbstractBaseActivity {
    protected String url;

    protected WinnerWebView webView;

    protected boolean forbidUpdateTitle;

    protected String titleStr = null;

    private JsNormFunction mJsNormFunction;


    @SuppressLint("JavascriptInterface")
    @Override
    protected void onWellebexInitPage() {
        webView = (WinnerWebView) findViewById(R.id.web_view);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setSavePassword(false);
        // injectJS needs webView already found; initIntent must run before handleUrl because it
        // sets url.
        injectJS();
        initIntent();
        handleUrl();
    }

    protected void handleUrl() {
        if (url != null) {
            if (url.startsWith("richtext://")) {
                OkHttpClientHelper.get(String.format("%s?content_id=%s", UrlBuilder.buildUcUrl("/info/content/get"), url.substring(11).replace("?", "&")),
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // OkHttp callbacks run on a background thread, so each WebView
                                // call is posted to the UI thread.
                                WinnerHtmlActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl("file:///android_asset/web_error/404x.html");
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The response's content field is wrapped in html and body tags,
                                // then loaded with no base URL.
                                final String html = String.format("<html><body>%s</body></html>", JsonUtils.getString(JsonUtils.parse(response.body().string()), "content"));
                                WinnerHtmlActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                                    }
                                });
                            }
                        });
            } else if (url.startsWith("http://") || url.startsWith("https://")){
                webView.loadUrl(url);
            }
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        url = getUrl();
        forbidUpdateTitle = intent.getBooleanExtra("forbid_update_title_with_h5", false);
        titleStr = intent.getStringExtra("title_name");
        // title_name takes priority and activity_title_key is the fallback. If both are null,
        // getCustomeTitle shows the app name.
        if (TextUtils.isEmpty(titleStr)) {
            titleStr = intent.getStringExtra("activity_title_key");
        }
    }

    protected void injectJS() {
        mJsNormFunction = new JsNormFunction(this,webView);
        webView.addJavascriptInterface(mJsNormFunction, "winner");
    }

    protected String getUrl() {
        // key_url takes priority; an empty or missing value falls back to the url extra.
        String mUrl = getIntent().getStringExtra("key_url");
        if (TextUtils.isEmpty(mUrl)) {
            return getIntent().getStringExtra("url");
        } else {
            return mUrl;
        }
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        ViewGroup.LayoutParams params = mHeaderView.getTitleView().getLayoutParams();
        // The title view is widened to the full header width.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mHeaderView.getTitleView().setLayoutParams(params);
        // The WebView is given the title view unless the intent sets forbid_update_title_with_h5.
        if (forbidUpdateTitle == false) {
            webView.setTitleView(mHeaderView.getTitleView());
        }
        // Uses mJsNormFunction, so injectJS must already have run, or this line throws.
        mJsNormFunction.setHeaderView(mHeaderView);
    }

    @Override
    protected void onSetContentView(Context con, ViewGroup mainLayout) {
        View.inflate(this, R.layout.winner_html_activity, getMainLayout());
    }

    @Override
    public CharSequence getCustomeTitle() {
        if (titleStr == null) {
            return getResources().getString(R.string.app_name);
        } else {
            return titleStr;
        }
    }

    @Override
    public void exit() {
        // Back steps through the WebView history first; only when there is none does the base exit
        // run.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.exit();
        }
    }

    @Override
    public void finish() {
        // runOnUiThread runs at once on the UI thread; from any other thread the cleanup runs
        // after super.finish(). stop() cancels JsNormFunction's pending posts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.getSettings().setDisplayZoomControls(false);

                if(mJsNormFunction != null){
                    mJsNormFunction.stop();
                }
            }
        });

        super.finish();
    }
}
