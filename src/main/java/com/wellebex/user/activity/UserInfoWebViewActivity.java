/*
 * Hosts the user-center web page in a WebView, gives it login cookies, and registers an "action"
 * JavaScript bridge whose forward method turns JSON commands from the page into native navigation,
 * WeChat sharing or a business-handling request. initView looks up the views and initData and
 * initEvent use them, so initView has to run before both. The "user_info_web_reload" value in the
 * shared data config links these flows: branches that send the user to log in or trade set it to
 * "0", and onResume then re-syncs cookies, reloads the page and clears it. For business handling,
 * the bridge either opens account selection for a result or sends a quote packet. mHandler turns
 * the reply into an encrypted ticket URL and hands it back to the page through
 * js_lib.H5CallbackNative.
 */
package com.wellebex.user.activity;

import android.text.TextUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.google.gson.Gson;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.bean.UserInfoBean;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ServiceConfig;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_person.R;
import com.wellebex.user.activity.login.UserLoginActivity;
import com.wellebex.winner.business.deprecatedwebview.GeneralWebClient;
import com.wellebex.winner.business.utils.BitmapUtils;
import com.wellebex.winner.business.utils.DateUtils;
import com.wellebex.winner.business.utils.DesCipher;
import com.wellebex.winner.business.utils.LoginHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class UserInfoWebViewActivity extends UserInfoAbstractActivity {
    private WebView mWebView;
    private View errorView;
    private Button btReload;
    /**
     * Read once, when the activity is constructed. It is the base for the default page and for the
     * relative URLs that type "2" forwards carry.
     */
    private String preUrl = AppConfigManager.getInstance().getServiceConfig().getUrl("uc_domain_url");
    /**
     * Starts as the default page. onError overwrites it with the failing URL, so the reload button
     * and the cookie re-sync in onResume target that page instead.
     */
    private String urlStr = preUrl + "/my/index.html?needHeader=true&needBack=true";// 默认加载我的
    private IWXAPI api;
    /**
     * Set in mHandler to the release URL of "uc_account_analyse_url", with "?content=<encrypted
     * ticket>&<params>" appended when encryption succeeds.
     */
    private String businessDealUrl;// 业务办理url
    /**
     * Set when the page sends a type "5" command. onActivityResult resends the quote query only
     * while it is true, and both that path and the reply handler clear it.
     */
    private Boolean isClickBusinessDeal = false;// 是否点击业务办理

    /**
     * Only a non-null "title_name" extra turns this on, in createTitleView.
     */
    private boolean needTitle = false;// 是否需要自定义标题栏

    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        // Inflates the WebView layout into the base layout's content area rather than replacing
        // the whole window.
        View.inflate(context, R.layout.web_general_layout, mLayout.getContent());
    }

    @Override
    protected void initEvent() {
        btReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the error overlay before retrying. urlStr may now hold the page that
                // failed, not the default.
                errorView.setVisibility(View.GONE);
                mWebView.loadUrl(urlStr);
            }
        });
    }


    @Override
    protected void initData() {
        WebSettings webSettings = mWebView.getSettings();
        // The page and the bridge both depend on JavaScript and DOM storage being on, and caching
        // is off so each load fetches fresh content.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSavePassword(false);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Removes any interfaces registered under these three names before the bridge is added.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        H5Bridge bridge = new H5Bridge();
        // Page scripts reach the bridge as window.action, for example action.forward(jsonString).
        mWebView.addJavascriptInterface(bridge, "action");

        // On a load error the override records the failing URL for the reload button, shows the
        // error overlay, and swaps in the bundled asset error page.
        mWebView.setWebViewClient(new GeneralWebClient(this, errorView) {
            @Override
            public void onError(WebView view, int errorCode, String description, String failingUrl) {
                urlStr = failingUrl;
                errorView.setVisibility(View.VISIBLE);
                view.loadUrl("file:///android_asset/web_error/404x.html");
            }
        });
        // Cookies are written before the first load so that the first request already carries
        // them.
        synCookie(urlStr);
        mWebView.loadUrl(urlStr);
        // Clears the reload flag, because this load already used freshly synced cookies.
        AppConfigManager.getInstance().getDataConfig().setValue(
                "user_info_web_reload", "");
    }

    @Override
    protected void initView() {
        // The handle is used only by type "3" forwards, to check whether WeChat is installed and
        // to send the share request.
        api = WXAPIFactory.createWXAPI(this, "");
        mWebView = (WebView) findViewById(R.id.wv_general);
        errorView = findViewById(R.id.FL_network_error);
        btReload = (Button) findViewById(R.id.BT_reload);
    }

    @Override
    protected void createTitleView() {

        // The title bar is shown whenever the extra exists, even if it is empty, because only null
        // is checked.
        String title_name = getIntent().getStringExtra("title_name");
        if (title_name != null) {
            needTitle = true;
        }
        if (needTitle) {
            super.createTitleView();
            title.setText(title_name);
        } else {
            // Without a title, the native header is emptied and hidden along with the base
            // layout's filler view.
            setImmersiveMode(false);
            getHeader().removeAllViews();
            getHeader().setVisibility(View.GONE);
            getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
        }
    }

    /** 同步cookie信息 */
    private void synCookie(String url) {
        // 首先同步cookie
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 清空之前的cookie
        cookieManager.setCookie(url, "vc_client_id=");
        cookieManager.setCookie(url, "access_token=");
        cookieManager.setCookie(url, "op_station=");
        // 设置新的cookie
        String client_id = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
        if (!CommonUtils.isBlank(client_id)) {
            cookieManager.setCookie(url, "vc_client_id=" + client_id);
        }
        String access_token = AppConfigManager.getInstance().getDataConfig().getValue("access_token");
        if (!CommonUtils.isBlank(access_token)) {
            cookieManager.setCookie(url, "access_token=" + access_token);
            // The op_station cookie is sent only together with a non-blank access token.
            String op_station = DateUtils.getOpStation(this);
            if (!CommonUtils.isBlank(op_station)) {
                cookieManager.setCookie(url, "op_station=" + op_station);
            }
        }
        // Written on every sync, whatever the login state. The sync call below flushes all cookie
        // changes.
        cookieManager.setCookie(url, "user_impType=android");
        CookieSyncManager.getInstance().sync();
    }

    /**
     * js调native支持类协议 forward 跳转
     */
    public class H5Bridge {

        /**
         * Annotated so that page scripts calling toString on the bridge object get "action".
         */
        @JavascriptInterface
        @Override
        public String toString() {
            return "action";
        }

        @JavascriptInterface
        public void forward(String jsonStr) {
            // Blank input is ignored. Otherwise the JSON fields type, pageID, url, title and
            // target decide the action: type "1" opens a native page, "2" opens a web page, "3"
            // shares to WeChat and "5" starts business handling, and any other type does nothing.
            if (!CommonUtils.isBlank(jsonStr)) {
                Gson gson = new Gson();
                UserInfoBean.H5forwardNative forwardNative = gson.fromJson(jsonStr, UserInfoBean.H5forwardNative.class);
                if ("1".equals(forwardNative.type)) { // 页面跳转类型
                    if ("myInfo".equals(forwardNative.pageID)) {// 我的信息
                        Intent intent = new Intent(UserInfoWebViewActivity.this, UserInfoActivity.class);
                        startActivity(intent);
                    } else if ("login".equals(forwardNative.pageID)) {// 登录页
                        Intent intent = new Intent(UserInfoWebViewActivity.this, UserLoginActivity.class);
                        startActivity(intent);
                    } else if ("setting".equals(forwardNative.pageID)) {// 设置页
                        Intent intent = new Intent(UserInfoWebViewActivity.this, SettingSystemActivity.class);
                        startActivity(intent);
                    } else if ("accountMgt".equals(forwardNative.pageID)) {// 账户管理
                        // Routed through PageNavigator by page code rather than by an explicit
                        // activity class.
                        PageNavigator.forward(UserInfoWebViewActivity.this, "1-21-10");
                    } else if ("openAccount".equals(forwardNative.pageID)) {// 开户 如果没有登录就登录
                        // Opens account opening only when login is required and the user is not a
                        // visitor. Otherwise it opens login and sets the reload flag so onResume
                        // refreshes cookies and the page when the user returns.
                        if (AppConfigManager.getInstance().getDataConfig().isUserLoginRequired() && !CommonUtils.isVisitor()) {
                            Intent intent = new Intent();
                            intent.putExtra("kaihu", "true");
                            PageNavigator.forward(UserInfoWebViewActivity.this, "1-3", intent);
                        } else {
                            LoginHelper.getInstance().openLoginPage(UserInfoWebViewActivity.this);
                            AppConfigManager.getInstance().getDataConfig().setValue(
                                    "user_info_web_reload", "0");
                        }
                    } else if ("improvePage".equals(forwardNative.pageID)) {// 完善信息页
                        Intent intent = new Intent(UserInfoWebViewActivity.this, SettingPasswordActivity.class);
                        startActivity(intent);
                    } else if ("msgCenter".equals(forwardNative.pageID)) {// 消息中心
                        PageNavigator.forward(UserInfoWebViewActivity.this, "1-9-1-2");
                    } else if ("homePage".equals(forwardNative.pageID)) {// 首页
                        // Closing this activity returns the user to whatever screen lies below it.
                        finish();
                    } else if ("businessDeal".equals(forwardNative.pageID)) {// 业务办理
                        // 原生登陆界面
                        LoginHelper.getInstance().openTrade(UserInfoWebViewActivity.this);
                        AppConfigManager.getInstance().getDataConfig().setValue(
                                "user_info_web_reload", "0");

                    }

                } else if ("2".equals(forwardNative.type)) {// h5链接，在webview打开
                    Intent intent = new Intent(UserInfoWebViewActivity.this, UserInfoWebActivity.class);
                    // The page sends a relative path. A url of "/news/list.html" becomes preUrl +
                    // "/news/list.html", and the title extra turns on that screen's title bar.
                    intent.putExtra("url", preUrl + forwardNative.url);
                    intent.putExtra("title_name", forwardNative.title);
                    startActivity(intent);
                } else if ("3".equals(forwardNative.type)) { // 唤起微信类型
                    if (!api.isWXAppInstalled()) {
                        // Nothing is sent when WeChat is not installed; the user only sees a
                        // toast.
                        CommonUtils.showToast("\u8bf7\u5b89\u88c5\u5fae\u4fe1APP");
                    } else {
                        String weixinshare_model = AppConfigManager.getInstance().getParamConfig().getString(
                                "weixinshare_model");
                        // 格式：标题|描述|链接
                        String[] model = weixinshare_model.split("\\|");
                        // 初始化一个WXWebpageObject对象
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = model[2];
                        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = model[0];
                        msg.description = model[1];
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                        // The thumbnail is the app icon, encoded as PNG bytes.
                        msg.thumbData = BitmapUtils.bitmapToPng(thumb, true);
                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // "webpage" plus the current milliseconds makes each request's transaction
                        // distinct.
                        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
                        req.message = msg;
                        // Target "1" shares to a chat and "2" to the timeline. Any other target
                        // leaves the request's default scene.
                        if ("1".equals(forwardNative.target)) {// 好友
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else if ("2".equals(forwardNative.target)) {// 朋友圈
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                        api.sendReq(req);
                    }
                } else if ("5".equals(forwardNative.type)) {// 业务办理
                    // Set before branching so that the account-selection path can finish the query
                    // in onActivityResult.
                    isClickBusinessDeal = true;
                    // With no selected trade account, the account page opens for a result with
                    // request code 0. The "analysis" extra is what onActivityResult checks on the
                    // returned intent.
                    if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null) {
                        Intent intent = new Intent();
                        intent.putExtra("analysis", true);
                        intent.putExtra("tradeType", 1);
                        PageNavigator.forwardForResult(UserInfoWebViewActivity.this, "1-21-1", intent, 0);
                    } else {
                        // With an account selected, the query is sent at once, and mHandler's 2306
                        // case handles the reply.
                        StockHistoryMinuteQuote negotiableBondfareQry = new StockHistoryMinuteQuote();//交易分析
                        negotiableBondfareQry.setCodeInfo(new CodeInfo("4352-1A0001"));
                        MacsNetManager.sendPacket(negotiableBondfareQry, mHandler);
                    }
                }
            }
        }
    }

    private Handler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // Messages without an INetworkEvent are ignored, and so is any function id other than
            // 2306.
            if (msg.obj != null && msg.obj instanceof INetworkEvent) {
                INetworkEvent event = (INetworkEvent) msg.obj;
                switch (event.getFunctionId()) {
                    case 2306: {
                        //交易分析
                        StockHistoryMinuteQuote negotiableBondfareAns = new StockHistoryMinuteQuote(event.getMessageBody());
                        // The server time from the reply ends the ticket. A missing account or
                        // phone is concatenated as the text "null": account "A1", empty phone and
                        // time 93000 give "APP_ID,101,A1,null,93000".
                        String negVolVal = String.valueOf(negotiableBondfareAns.getServerTime());
                        String SSO_TICKET = "APP_ID" + "," + 101 + "," + (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null ? null : AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccount()) + ","
                                + (TextUtils.isEmpty(AppConfigManager.getInstance().getDataConfig().getValue("user_telephone")) ? null : AppConfigManager.getInstance().getDataConfig().getValue("user_telephone")) + ","
                                + negVolVal;
                        ServiceConfig config = AppConfigManager.getInstance().getServiceConfig();
                        // Both the query params and the base URL come from the same service item.
                        String urlParams = config.getServiceItem("uc_account_analyse_url").params;
                        businessDealUrl = config.getServiceItem("uc_account_analyse_url").url_release;
                        try {
                            DesCipher des = new DesCipher("DES_KEY_PLACEHOLDER");
                            // If encryption throws, the error is logged and businessDealUrl stays
                            // the bare release URL, with no content parameter.
                            String phoneGTString = des.encrypt(SSO_TICKET).trim();
                            String contentUrl = "?content=" + phoneGTString + "&" + urlParams;
                            businessDealUrl += contentUrl;
                        } catch (Exception e) {
                            LogUtils2.error("HSEXCEPTION", e.getMessage());
                        }

                        // The handler may not be on the UI thread, so the WebView call is posted
                        // to it. The URL is wrapped in double quotes as a JavaScript string
                        // argument.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl("javascript:js_lib.H5CallbackNative(\"" + businessDealUrl + "\")");
                            }
                        });
                        //设置为默认
                        isClickBusinessDeal = false;
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        // Network errors are not reported to the page, so it gets no callback.
        @Override
        public void errorResult() {

        }
    };


    private String buildTransaction(String type) {
        // A null type yields just the millisecond timestamp; otherwise the type is prefixed, e.g.
        // "webpage1700".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a "0" flag triggers the refresh. Resyncing before reload makes the page see the
        // cookies of a login that happened on another screen.
        if ("0".equals(AppConfigManager.getInstance().getDataConfig().getValue(
                "user_info_web_reload"))) {
            // 重新同步cookie并刷新页面
            synCookie(urlStr);
            mWebView.reload();
            AppConfigManager.getInstance().getDataConfig().setValue(
                    "user_info_web_reload", "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result whose intent carries analysis=true continues the
        // business-handling flow.
        if (RESULT_OK == resultCode && data.getBooleanExtra("analysis", false)) {
            // 登录成功，重新获取交易分析页数据
            if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null && isClickBusinessDeal) {
                StockHistoryMinuteQuote negotiableBondfareQry = new StockHistoryMinuteQuote();//交易分析
                negotiableBondfareQry.setCodeInfo(new CodeInfo("4352-1A0001"));
                MacsNetManager.sendPacket(negotiableBondfareQry, mHandler);
                isClickBusinessDeal = false;//设置为默认
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView's history first, and leaves the activity only when there
        // is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the bridge and drops pending handler work so that late replies do not touch
        // the destroyed activity, then releases LoginHelper.
        mWebView.removeJavascriptInterface("action");
        mHandler.removeCallbacksAndMessages(null);
        LoginHelper.getInstance().release();
    }

}
