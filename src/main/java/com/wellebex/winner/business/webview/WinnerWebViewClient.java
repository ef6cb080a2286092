package com.wellebex.winner.business.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.business.pdf.PDFViewActivity;

import java.util.HashMap;
import java.util.Map;

public class WinnerWebViewClient extends WebViewClient {

    private String[] whites;
    private TextView titleView;

    //设置了白名单时, 拦截不在白名单中的请求
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        //data:image URL的特殊处理
        if (url.startsWith("data:") || whites==null){
            return super.shouldInterceptRequest(view, url);
        }
        String host = Uri.parse(url).getHost();
        for(String white:whites){
            // Matches exactly or as a subdomain: with "b.com", both "b.com" and "a.b.com" pass but
            // "xb.com" does not.
            if (host != null && (host.equals(white) || host.endsWith("." + white))){
                return super.shouldInterceptRequest(view, url);
            }
        }
        //url 非法或者规则不匹配
        return new WebResourceResponse(null, null, null);
    }

    public void setWhites(String[] whites) {
        this.whites = whites;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (CommonUtils.isBrokerVariant3()){
            // Stock links are tried first, then PDFs open natively with the page title; anything
            // else gets default handling.
            if (parseZnkfUrl(view.getContext(),url)){
                return true;
            }else{
                if (url.endsWith(".pdf")){
                    Intent intent = new Intent(view.getContext(), PDFViewActivity.class);
                    intent.putExtra("url",url);
                    intent.putExtra("title",view.getTitle());
                    view.getContext().startActivity(intent);
                    return true;
                }
            }

        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WinnerWebView winView = (WinnerWebView) view;
        super.onPageFinished(view, url);
        String title = view.getTitle();
        // Skips titles that are empty, start with http, come from data:text/html pages or appear
        // within the URL.
        if (titleView != null &&
                !TextUtils.isEmpty(title) &&
                !title.startsWith("http") &&
                !url.startsWith("data:text/html") &&
                !url.contains(title)) {
            titleView.setText(title);
        }
        winView.createPage();
    }

    public void setTitleView(TextView title) {
        this.titleView = title;
    }

    /**
     * 解析client://client.html?链接, 打开对应股票页面
     *
     * @param url
     * @return
     */
    private boolean parseZnkfUrl(Context context, String url) {
        if (CommonUtils.isBlank(url)) {
            return false;
        }

        boolean rc = false;
        String prefix= "client://client.html?";

        if (url.startsWith(prefix)) {
            String[] parts = url.split("\\?", -1);
            String page = parts[0];
            Map<String, String> params = parseParams(parts[1]);

            String stockCode = params.get("stockcode");
            String stockType = params.get("marketid");

            // Both stockcode and marketid are needed; a non-numeric marketid becomes code type 0
            // and is narrowed to short.
            if (!CommonUtils.isBlank(stockCode) && !CommonUtils.isBlank(stockType)) {
                Intent intent;
                CodeInfo code = new CodeInfo();
                code.setCode(stockCode);
                code.setCodeType((short) NumberUtils.parseInt(stockType, 0));
                Stock stock = new Stock(code);

                intent = new Intent();
                intent.putExtra("stock_key", stock);
                PageNavigator.forward(context, "1-6", intent);
                rc = true;
            }
        }
        return rc;
    }

    private Map<String, String> parseParams(String params) {
        Map<String, String> map = new HashMap<String, String>();
        // Pairs are separated by "^", e.g. "stockcode=1^marketid=2" gives two entries.
        String[] valueParts = params.split("\\^");
        for (String temp : valueParts) {
            try {
                // An entry without "=" throws and is only logged; with several "=" only the text
                // up to the second is kept, and a repeated key keeps its last value.
                String[] keyvalue = temp.split("=");
                map.put(keyvalue[0], keyvalue[1]);
            } catch (Exception e) {
            	LogUtils2.debug(e.getMessage());
            }
        }
        return map;
    }

}
