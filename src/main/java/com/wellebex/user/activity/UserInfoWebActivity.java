/*
 * Hosts a user-centre web page in a WebView and lets the page drive native navigation through a
 * JavaScript bridge registered under the name "action". initData resolves the target URL,
 * configures the WebView, installs an error handler and writes user-centre cookies before the
 * first load. The page then calls onH5Action with JSON whose type selects a native screen (1), a
 * nested web page (2) or a WeChat share (3). urlStr is shared between the initial load, the error
 * handler and the reload button, so a reload retries whichever URL last failed.
 */
package com.wellebex.user.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.google.gson.Gson;
import com.wellebex.common.bean.UserInfoBean;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_person.R;
import com.wellebex.user.activity.login.UserLoginActivity;
import com.wellebex.winner.business.deprecatedwebview.GeneralWebClient;
import com.wellebex.winner.business.utils.DateUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class UserInfoWebActivity extends UserInfoAbstractActivity {
    /**
     * Read once from the service config when the class loads; it is both the prefix for relative
     * page paths and the host that decides which URLs receive login cookies.
     */
    public static String preUrl = AppConfigManager.getInstance().getServiceConfig().getUrl("uc_domain_url");
    private String urlStr = "";
    private WebView mWebView;
    private View errorView;
    IWXAPI api;
    private Button btReload;
    private boolean needTitle = false;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.web_general_layout, mLayout.getContent());
    }

    @Override
    protected void initView() {
        // The WeChat API handle created here is used only by the type-3 share branch of the
        // bridge.
        api = WXAPIFactory.createWXAPI(UserInfoWebActivity.this, "");
        mWebView = (WebView) findViewById(R.id.wv_general);
        errorView = findViewById(R.id.FL_network_error);
        btReload = (Button) findViewById(R.id.BT_reload);
    }

    @Override
    protected void createTitleView() {
        // A page opened with a "title_name" extra gets the standard title bar with that text;
        // without one, the header and its placeholder space are hidden so the web page fills the
        // screen.
        String titleName = getIntent().getStringExtra("title_name");
        if (titleName != null) {
            needTitle = true;
        }
        if (needTitle) {
            super.createTitleView();
            title.setText(titleName);
        } else {
            getHeader().removeAllViews();
            getHeader().setVisibility(View.GONE);
            getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void initData() {
        String urlTemp = getIntent().getStringExtra("url");
        if (urlTemp != null) {
            // a page of the user centre's own (1-9-1-2) gives its path under uc_domain_url
            urlStr = urlTemp.startsWith("/") ? preUrl + urlTemp : urlTemp;
        }
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the "action" bridge to work, and DOM storage is enabled for
        // the page's own scripts. LOAD_NO_CACHE makes each load fetch the page fresh, so
        // server-side profile changes show up.
        webSettings.setJavaScriptEnabled(true);//JS设置
        webSettings.setDomStorageEnabled(true);//DOM 缓存开启
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSavePassword(false);//取消保存密码
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Removes these named JavaScript interfaces from the WebView, so the only object the page
        // reaches is the one added next.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        //注册暴漏的接口对象
        mWebView.addJavascriptInterface(mHtmlObject, "action");
        mHtmlObject.onH5Action("");
        mWebView.setWebChromeClient(new WebChromeClient());
        //WebView的监听
        mWebView.setWebViewClient(new GeneralWebClient(this, errorView) {
            @Override
            public void onError(WebView view, int errorCode, String description, String failingUrl) {
                urlStr = failingUrl;
                errorView.setVisibility(View.VISIBLE);
                view.loadUrl("file:///android_asset/web_error/404x.html");
            }
        });

        // Cookies are written before loadUrl so they are already attached to the first request for
        // the page.
        synCookie(urlStr);
        mWebView.loadUrl(urlStr);
        //reset有修改的标志
        AppConfigManager.getInstance().getDataConfig().setValue("user_info_web_reload", "");
    }

    @Override
    protected void initEvent() {
        // Hides the error view and loads urlStr again, which after an error is the URL that
        // failed.
        btReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                mWebView.loadUrl(urlStr);
            }
        });
    }

    private H5JsBridge mHtmlObject = new H5JsBridge();

    public class H5JsBridge {
        @Override
        @JavascriptInterface
        public String toString() {
            return "action";
        }

        /**
         * Parses the page's JSON into H5forwardNative; blank input does nothing, and an unknown
         * type or pageID is ignored. For type 1, pageID picks a native screen, "msgCenter"
         * forwards to page 1-9-1-2, and "homePage" calls exit(); "openAccount" has no action.
         */
        @JavascriptInterface
        public void onH5Action(String data) {
            if (!CommonUtils.isBlank(data)) {
                Gson gson = new Gson();
                UserInfoBean.H5forwardNative h5forwardNative = gson.fromJson(data, UserInfoBean.H5forwardNative.class);
                if ("1".equals(h5forwardNative.type)) {
                    if ("myInfo".equals(h5forwardNative.pageID)) {
                        Intent intent = new Intent(UserInfoWebActivity.this, UserInfoActivity.class);
                        startActivity(intent);
                    } else if ("login".equals(h5forwardNative.pageID)) {
                        //登录页面
                        Intent intent = new Intent(UserInfoWebActivity.this, UserLoginActivity.class);
                        startActivity(intent);
                    } else if ("setting".equals(h5forwardNative.pageID)) {
                        //设置系统
                        Intent intent = new Intent(UserInfoWebActivity.this, SettingSystemActivity.class);
                        startActivity(intent);
                    } else if ("accountMgt".equals(h5forwardNative.pageID)) {
                        //账号管理页面
                        Intent intent = new Intent(UserInfoWebActivity.this, UserInfoAccountManagerActivity.class);
                        startActivity(intent);
                    } else if ("openAccount".equals(h5forwardNative.pageID)) {
                        //实名通道
                    } else if ("improvePage".equals(h5forwardNative.pageID)) {
                        //完善资料页面
                        Intent intent = new Intent(UserInfoWebActivity.this, SettingPasswordActivity.class);
                        startActivity(intent);
                    } else if ("msgCenter".equals(h5forwardNative.pageID)) {
                        //消息中心
                        PageNavigator.forward(UserInfoWebActivity.this, "1-9-1-2");
                    } else if ("homePage".equals(h5forwardNative.pageID)) {
                        //退出个人账号管理页回归主页
                        exit();
                    }
                } else if ("2".equals(h5forwardNative.type)) {
                    // Type 2 opens another instance of this activity with preUrl prepended to the
                    // page's url, so the page sends a path relative to the user-centre domain; the
                    // title extra gives the new page a title bar.
                    Intent intent = new Intent(UserInfoWebActivity.this, UserInfoWebActivity.class);
                    intent.putExtra("url", preUrl + h5forwardNative.url);
                    intent.putExtra("title_name", h5forwardNative.title);
                    startActivity(intent);
                } else if ("3".equals(h5forwardNative.type)) {
                    //分享页面
                    if (!api.isWXAppInstalled()) {
                        CommonUtils.showToast("请安装微信APP");
                    } else {
                        // Builds a fixed webpage share with the app icon as thumbnail; the page's
                        // JSON chooses only where it goes, not its content.
                        String url = "http://share.example/wexin/";
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = "投资赢家新版上线啦！";
                        msg.description = "新版交易、行情、自选，浏览操作更便捷，赶紧戳我获得更多精彩内容哦！";
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                        msg.thumbData = bmpToByteArray(thumb, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // Target "1" shares to a chat and "2" to the timeline; any other value
                        // leaves req.scene at the SDK default.
                        if ("1".equals(h5forwardNative.target)) {
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else if ("2".equals(h5forwardNative.target)) {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                        api.sendReq(req);
                    }
                }
            }
        }
    }

    /**
     * Gives each request a transaction id made of the type followed by the current time in
     * milliseconds; a null type yields just the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes the bitmap as PNG into a byte array. When needRecycle is true the bitmap is recycled
     * right after compressing, so the caller must not use it again. A failure closing the stream
     * is only logged, and the bytes are still returned.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        return result;
    }

    /**
     * 同步cookie
     */
    private void synCookie(String strUrl) {
        // Resets the login cookies for the URL and then, only when its host matches the
        // user-centre host, fills them from stored values. A third-party page therefore gets empty
        // values rather than the client id or token.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);// 保证服务器可以设置cookie
        // Writing empty values first clears any value left from an earlier page or session,
        // including when the new stored value is blank and is not written below.
        cookieManager.setCookie(strUrl, "vc_client_id=");
        cookieManager.setCookie(strUrl, "access_token=");
        cookieManager.setCookie(strUrl, "op_station=");
        // 设置cookie
        if (isUcDomainUrl(strUrl)) {
            String clientId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
            if (!CommonUtils.isBlank(clientId)) {
                cookieManager.setCookie(strUrl, "vc_client_id=" + clientId);
            }
            String opToken = AppConfigManager.getInstance().getDataConfig().getValue("access_token");
            if (!CommonUtils.isBlank(opToken)) {
                cookieManager.setCookie(strUrl, "access_token=" + opToken);
                // op_station is written only together with a non-blank access token; without a
                // token, both stay empty.
                String opState = DateUtils.getOpStation(this);
                if (!CommonUtils.isBlank(opState)) {
                    cookieManager.setCookie(strUrl, "op_station=" + opState);
                }
            }
        }
        // This platform marker is set for every URL, whether or not it is on the user-centre host.
        cookieManager.setCookie(strUrl, "user_impType=android");
        CookieSyncManager.getInstance().sync();
    }

    private boolean isUcDomainUrl(String strUrl) {
        if (CommonUtils.isBlank(strUrl) || CommonUtils.isBlank(preUrl)) {
            return false;
        }
        String host = Uri.parse(strUrl).getHost();
        String ucHost = Uri.parse(preUrl).getHost();
        return host != null && ucHost != null && host.equalsIgnoreCase(ucHost);
    }
}
