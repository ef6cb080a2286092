package com.wellebex.winner.business.center.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.json.JSONObject;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.center.dialog.base.CenterControlDialog;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PopupAffiche extends CenterControlDialog {

    private TextView contentTv;
    private WebView contentWebView;
    private String contentType;
    private String contentUrl;

    public PopupAffiche(Context context, CenterControlPopupAboutModel.ActivityBean.ActivityListBean activityListBean, CenterControlDialog.Callback callback) {
        super(context, activityListBean, callback);
    }

    @Override
    public void init() {
        setContentView(R.layout.center_control_popup_affiche);

        contentTv = (TextView) findViewById(R.id.content_tv);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentWebView = (WebView) findViewById(R.id.content_web_view);

        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view keeps navigation inside the dialog instead of
                // handing it to another app.
                view.loadUrl(url);
                return false;
            }
        });

        // Removes bridge objects that older platform WebViews register by themselves, before
        // JavaScript is enabled.
        contentWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        contentWebView.removeJavascriptInterface("accessibility");
        contentWebView.removeJavascriptInterface("accessibilityTraversal");
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setDefaultTextEncodingName("utf-8");
        contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        contentWebView.getSettings().setSavePassword(false);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Both views start hidden. Only the one that matches the content type is made visible, so
        // an unknown type leaves both hidden.
        contentTv.setVisibility(View.GONE);
        contentWebView.setVisibility(View.GONE);

        initData();
    }


    private void updateContent() {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type 1 loads the content as a URL, 2 shows it as text, and 3 loads it as HTML
                // data without a base URL.
                if (contentType.equals("1")) {
                    contentWebView.setVisibility(View.VISIBLE);
                    contentWebView.loadUrl(contentUrl);
                } else if (contentType.equals("2")) {
                    contentTv.setVisibility(View.VISIBLE);
                    contentTv.setText(contentUrl);
                } else if (contentType.equals("3")) {
                    contentWebView.setVisibility(View.VISIBLE);
                    contentWebView.loadDataWithBaseURL(null, contentUrl, "text/html", "utf-8", null);
                }
            }
        });
    }

    private void initData() {
        contentType = model.getContent_form().getContent_type();
        contentUrl = model.getContent_form().getContent();
        if (contentUrl.startsWith("richtext://")) {

            String url = String.format("%s?content_id=%s",
                    UrlBuilder.buildUcUrl("/info/content/get"),
                    contentUrl.substring(11).replace("?", "&"));

            OkHttpClientHelper.get(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    updateContent();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    JSONObject jsonObject = JsonUtils.parse(response.body().string());
                    if (contentType.equals("2")) {
                        contentUrl = JsonUtils.getString(jsonObject, "content");
                    } else if (contentType.equals("3")) {
                        contentUrl = String.format("<html><body>%s</body></html>", JsonUtils.getString(jsonObject, "content"));
                    }
                    updateContent();
                }
            });

        } else {
            updateContent();
        }
    }
}
