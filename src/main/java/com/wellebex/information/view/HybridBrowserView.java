/*
 * An information page built on a WinnerWebView, with a HybridBrowserTitle added above it. init()
 * loads the configured web info URL for page id "1-18" and registers a JavaScript bridge named
 * egos. When the page asks to open a stock by code, a stock info query is sent, and handler turns
 * each returned row into a Stock and forwards it to page "1-6".
 */
package com.wellebex.information.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.LinearLayout;

import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.constants.UrlConstants;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_information.R;
import com.wellebex.information.request.InfoRequests;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.deprecatedwebview.WinnerWebView;
import com.wellebex.winner.business.utils.UrlBuilder;
import com.wellebex.winner.business.webview.HtmlObject;
import com.wellebex.winner.business.xsdwebview.CallBack;

/**
 * desc : 基于混合框架的资讯页面
 */
public class HybridBrowserView extends BaseView {

    private Context mContext;
    private String url = null;
    private WinnerWebView droidGapView;

    public HybridBrowserView(Context context, String id, Bundle bundle) {
        super(context, id, bundle);
        mContext = context;
        init();
    }

    @Override
    protected void init() {

        container = (LinearLayout) inflater.inflate(R.layout.info_hybrid_main_activity, null);
        HybridBrowserTitle titlebar = new HybridBrowserTitle(mContext);
        // Index 0 places the title bar above the web view that comes from the layout.
        container.addView(titlebar,0);
        droidGapView = (WinnerWebView) findViewById(R.id.gapview);
        Bundle b = new Bundle();
        // The collection title flag is passed to the web view only on this broker variant.
        if(CommonUtils.isBrokerVariant3()){
            b.putBoolean("isShowCollectionTitle", true);
        }
        droidGapView.setWebViewTag(b);
        droidGapView.addJavascriptInterface(new HtmlObject(new CallBack() {
            @Override
            public void forwardByCode(String code, String codeType) {
                // Category 0 is sent as the query type, and the reply comes back to the handler
                // below.
                InfoRequests.requestInfoById(handler, 0, code);
            }

            @Override
            public void OnHeightChange(int i) {

            }
        }), "egos");

        // Only page id "1-18" sets a URL; any other id leaves url null.
        if (id.equals("1-18")) {
            url = UrlBuilder.buildUrl(context, UrlConstants.webInfoUrl, null);
        }

        if (url != null) {
            if (url.startsWith("localhost://")) {
                url = url.replace("localhost://", "file:///android_asset/www");
            }
        }
        droidGapView.loadUrl(url);
    }

    private HsHandler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // Messages that do not carry a network event are ignored.
            if (msg.obj == null || !(msg.obj instanceof INetworkEvent)) {
                return;
            }

            INetworkEvent notifyData = (INetworkEvent) msg.obj;
            // Function id 200 is the stock info reply. Replies are not matched to a request id, so
            // any such reply that reaches this handler is acted on.
            switch (notifyData.getFunctionId()) {
                case 200:
                    StockInfoQuery query = new StockInfoQuery(notifyData.getMessageBody());
                    // Every row forwards to the stock page, so a reply with several rows navigates
                    // several times.
                    while (query.moveToNext()) {
                        StockInfo info = new StockInfo(query.getStockCode(), (short) query.getStockType());
                        // The stock name is converted to half-width characters and trimmed before
                        // it is stored.
                        info.setStockName(CommonUtils.toHalfWidth(query.getStockName()).trim());
                        Stock stock = new Stock();
                        stock.setCodeInfo(info);

                        Intent i = new Intent();
                        i.putExtra("stock_key", stock);
                        PageNavigator.forward(context, "1-6", i);
                    }
                    break;
            }
        }

        @Override
        public void errorResult() {

        }
    };
}
