package com.wellebex.winner.business.sxwebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoQuery;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import android.text.TextUtils;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.business.R;
import com.wellebex.mystock.tools.AesCipher;
import com.wellebex.winner.business.webview.HtmlObject;
import com.wellebex.winner.business.webview.WinnerHtmlActivity;
import com.wellebex.winner.business.xsdwebview.CallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SxWinnerHtmlActivity extends WinnerHtmlActivity {
    protected  SxWinnerHtmlHeadView titleView;
    private SxJsFunction mJsFunction;
    private SxJsNative mJsNative;

    @Override
    protected void onSetContentView(Context
                                            context, ViewGroup parent) {
        View.inflate(this, R.layout.sx_winner_html_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        // titleView is read by createTitleView and injectJS, so it is looked up before anything
        // else here.
        titleView = (SxWinnerHtmlHeadView) findViewById(R.id.winner_html_title);
        titleView.setNeedImmersive(true);
        // mHandler is assigned before super.onWellebexInitPage() runs, so any request started from
        // there already has a handler.
        mHandler = new HsHandler() {

            @Override
            public void hsHandleMessage(Message msg) {
                INetworkEvent event = INetworkEvent.class.cast(msg.obj);
                // Any non-blank error info is shown as a toast and ends handling, so neither case
                // below runs for a failed reply.
                if (!CommonUtils.isBlank(event.getErrorInfo())) {
                    CommonUtils.showToast(event.getErrorInfo());
                    return;
                }
                Intent intent;
                switch (event.getFunctionId()) {
                    case 200:
                        StockInfoQuery zhdp = new StockInfoQuery(event.getMessageBody());
                        // Only the first row of the reply is used, and an empty reply does
                        // nothing.
                        if (zhdp.moveToNext()) {
                            StockInfo stockInfo = new StockInfo(zhdp.getStockCode(), (short) zhdp.getStockType());
                            stockInfo.setStockName(CommonUtils.safeString(zhdp.getStockName()).trim());
                            Stock stock = new Stock();
                            stock.setCodeInfo(stockInfo);
                            intent = new Intent();
                            intent.putExtra("stock_key", stock);
                            PageNavigator.forward(SxWinnerHtmlActivity.this, "1-6", intent);
                        }
                        break;
                    case 2306:
                        // 拼接用户信息与服务器时间，加密后作为 content 参数追加到 url 上
                        StockHistoryMinuteQuote shockTime = new StockHistoryMinuteQuote(event.getMessageBody());
                        String time = String.valueOf(shockTime.getServerTime());
                        String tab = "htqfapp";
                        // operatorNo is null when no account is selected, and string concatenation
                        // then writes the literal text "null".
                        String operatorNo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null ? null
                                : AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getOperatorNo();
                        // An empty phone is turned into null, so it also appears as "null", giving
                        // for example "htqfapp,101,null,null,<time>".
                        String userPhone = TextUtils.isEmpty(AppConfigManager.getInstance().getDataConfig().getValue
                                ("user_telephone")) ? null
                                : AppConfigManager.getInstance().getDataConfig().getValue("user_telephone");
                        String strs = tab + ',' + "101" + ',' + operatorNo + ',' + userPhone
                                + ',' + time;
                        // If encryption throws, aesString stays empty and the url still gets a
                        // "content=" parameter with no value.
                        String aesString = "";
                        try {
                            AesCipher aes = new AesCipher("AES_KEY_16_CHARS");
                            // Uri.encode percent-escapes characters such as '+', '/' and '=' in
                            // the cipher text so they survive inside a query string.
                            aesString = Uri.encode(aes.encrypt(strs).trim());
                        } catch (Exception e) {
                            LogUtils2.error(e.getMessage());
                        }

                        // url is rewritten in place, so each 2306 reply appends one more content
                        // parameter to it.
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            if (url.contains("?")) {
                                url = url + "&content=" + aesString;
                            } else {
                                url = url + "?content=" + aesString;
                            }
                            // WebView methods must run on the UI thread, so the load is posted
                            // there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(url);
                                }
                            });
                        }
                        break;
                    default:

                }
            }

            @Override
            public void errorResult() {
            }
        };
        super.onWellebexInitPage();
    }

    @Override
    protected void handleUrl() {
        if (url != null) {
            if(url.startsWith("richtext://")) {
                String urlStr = url.substring(11).replace("?", "&");
                OkHttpClientHelper.get(String.format("%s?content_id=%s",
                        UrlBuilder.buildUcUrl("/info/content/get"), urlStr), new
                        Callback() {
                    @Override
                    public void onFailure
                            (Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A network failure shows the bundled error page instead of the
                                // content.
                                webView.loadUrl("file:///android_asset/web_error/404x.html");
                            }
                        });
                    }

                    @Override
                    public void onResponse
                            (Call call, Response response) throws IOException {
                        // This runs on an OkHttp background thread, so the body is read here and
                        // only the WebView call is posted to the UI thread.
                        JSONObject resp = JsonUtils.parse(response.body().string());
                        final String html = String.format("<html><body>%s</body></html>", JsonUtils.getString(resp, "content"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fetched fragment is wrapped in html and body tags and loaded
                                // with a null base URL.
                                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                            }
                        });
                    }
                });
            }else if(url.startsWith("http://")||url.startsWith("https://")) {
                // The page is not loaded here; it loads once the server-time reply is handled in
                // case 2306. Other schemes are not handled in this method.
                requestMacsTime();
            }
        }
    }

    @Override
    protected void injectJS() {
        mJsFunction = new SxJsFunction(this, webView);
        mJsNative = new SxJsNative(this, titleView);
        // JavaScript calls on the "action" object are passed to SxJsNative, which has access to
        // titleView.
        mJsFunction.setJsFunctionListener(mJsNative);
        webView.addJavascriptInterface(mJsFunction, "action");
        webView.addJavascriptInterface(new HtmlObject(new CallBack() {
            @Override
            public void forwardByCode(String code, String callbackCode) {
                StockInfoQuery shsl = new StockInfoQuery();
                shsl.setType(0L);
                shsl.setCode(code);
                // Up to 20 matches are requested, but the handler only uses the first.
                shsl.setCount(20);
                MacsNetManager.sendPacket(shsl, mHandler);
            }

            @Override
            public void OnHeightChange(int height) {

            }
        }), "egos");
    }

    @Override
    protected void createTitleView() {
        // The base header is emptied and hidden so that titleView acts as the only title bar.
        getHeader().removeAllViews();
        getHeader().setVisibility(View.GONE);
        getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
        titleView.setTitleName(getCustomeTitle().toString());
        titleView.setWinnerHtmlTitleViewListener(new SxWinnerHtmlHeadView.WinnerHtmlTitleViewListener() {
            @Override
            public void childViewClick(Object data) {
                // data is the "javascript:callback(param);" string built by the head view, so
                // loading it runs that call in the page.
                webView.loadUrl(data.toString());
            }
        });
        if (!forbidUpdateTitle) {
            webView.setTitleView(titleView.getTitleTv());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode doubles as the JavaScript callback code, and a refresh happens only on
        // RESULT_OK with a "callbackCode" extra.
        if(resultCode == RESULT_OK && data != null && data.hasExtra("callbackCode")) {
            loadUrlRefresh(requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and closes the activity only when there is no
        // history left.
        if(webView.canGoBack()) {
            webView.goBack();
        }else {
            finish();
        }
    }

    public void loadUrlRefresh(int code) {
        // CALLBACK_CODE_NULL marks "no callback", and nothing is loaded for it.
        if(code != SxJsFunction.CALLBACK_CODE_NULL)
            webView.loadUrl(mJsFunction.getJsCallbackFunction(code));
    }

    /**
     * 回调 js 函数，并带上错误码和结果
     */
    public void loadUrlRefresh(int code, int errCode, String result) {
        if(code != SxJsFunction.CALLBACK_CODE_NULL) {
            String jsonFunc = mJsFunction.getJsCallbackFunction(code);
            JSONObject obj = null;
            String funcName = "";
            try {
                // The stored callback must be a JSON object with a "func" key, e.g.
                // {"func":"cb","id":1} with errCode 0 and result "ok" becomes javascript:cb(...)
                // with id, errCode and result.
                obj = new JSONObject(jsonFunc);
                funcName = obj.getString("func");
                obj.remove("func");
                obj.put("errCode", errCode);
                obj.put("result", result);
            } catch (JSONException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
            // If parsing fails, funcName stays empty and no script is run.
            if(!CommonUtils.isBlank(funcName) && obj != null) {
                StringBuffer sb = new StringBuffer("javascript:").append(funcName).append("(").append(obj.toString()).append(");");
                webView.loadUrl(sb.toString());
            }
        }
    }

    /**
     * 请求上证综指的macs时间
     */
    public void requestMacsTime() {
        StockHistoryMinuteQuote qequest = new StockHistoryMinuteQuote();
        // The reply arrives in mHandler as function 2306, which then finishes loading the page.
        qequest.setCodeInfo(new CodeInfo("4352-1A0001"));
        MacsNetManager.sendPacket(qequest, mHandler);
    }

}
