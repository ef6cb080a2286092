/*
 * A web page screen that loads a URL from its bundle into a MyWebView placed inside a
 * pull-to-refresh scroll view. The bundle's tag chooses the JavaScript interface name, the
 * statistics id sent on resume and pause, and how a refresh works. For the personalized tag,
 * refresh loads a URL built from configuration; for other tags it reloads the current page. The
 * first onResume loads the bundle URL, and every later onResume refreshes.
 */
package com.wellebex.information.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_information.R;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.utils.UrlBuilder;

public class CustomizedWebView extends BaseView {

    private String url = null;
    private MyWebView droidGapView;
    private PullToRefreshScrollView scrollView;
    private boolean isFirstOnresume = false;
    private boolean isMyStockInfo = false;

    public CustomizedWebView(Context context, String id, Bundle bundle) {
        super(context, id, bundle);
        mContext = context;
        // This must be set before init(), which reads it to choose the JavaScript interface name.
        isMyStockInfo = !CommonUtils.isEmptyText(getBundle().get("tag").toString()) && getBundle().get("tag").equals("个性资讯");
        init();
    }

    @Override
    protected void init() {
        // Makes the first onResume load the URL instead of refreshing.
        isFirstOnresume = true;
        container = (LinearLayout) inflater.inflate(R.layout.info_customized_webview, null);
        droidGapView = (MyWebView) findViewById(R.id.gapview);
        this.droidGapView.setIsOpenNewPage(true);
        url = getBundle().getString("url");
        if (isMyStockInfo) {
            droidGapView.addJavascriptInterface(new JsInterface(), "egos");
        } else {
            droidGapView.addJavascriptInterface(new JsInterface(), "action");
        }
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                CustomizedWebView.this.onRefresh();
                // The spinner closes after a fixed 700 ms, not when the page finishes loading.
                mHandler.sendEmptyMessageDelayed(0x339, 700);
            }
        });
    }

    /**
     * Its only exposed method returns the name the object was registered under.
     */
    public class JsInterface {
        @Override
        @JavascriptInterface
        public String toString() {
            return isMyStockInfo ? "egos" : "action";
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x339)
                scrollView.onRefreshComplete();
        }
    };
    private Context mContext;


    @Override
    public void onResume() {
        super.onResume();
        // Each tag maps to one statistics id, and onPause ends the page with the same id, so the
        // two chains must stay in step.
        if (getBundle().getString("tag").equals("智能选股")) {
            StatisticsHelper.trackEvent(context,"TD600008");
        } else if (getBundle().getString("tag").equals("数据选股")) {
            StatisticsHelper.trackEvent(context,"TD600009");
        } else if (getBundle().getString("tag").equals("市场资讯")) {
            StatisticsHelper.trackEvent(context,"TD600012");
        } else if (getBundle().getString("tag").equals("个性资讯")) {
            StatisticsHelper.trackEvent(context,"TD600013");
        }
        if (isFirstOnresume) {
            isFirstOnresume = false;
            if (!CommonUtils.isEmptyText(url)) {
                droidGapView.loadUrl(url);
            }
        } else {
            // Later resumes reload the page so its content is current when the screen comes back.
            this.onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getBundle().getString("tag").equals("智能选股")) {
            StatisticsHelper.trackPageEnd(context,"TD600008");
        } else if (getBundle().getString("tag").equals("数据选股")) {
            StatisticsHelper.trackPageEnd(context,"TD600009");
        } else if (getBundle().getString("tag").equals("市场资讯")) {
            StatisticsHelper.trackPageEnd(context,"TD600012");
        } else if (getBundle().getString("tag").equals("个性资讯")) {
            StatisticsHelper.trackPageEnd(context,"TD600013");
        }
    }

    private void onRefresh() {
        if (droidGapView != null) {
            // The personalized page is fetched again from the configured URL rather than reloaded.
            if(isMyStockInfo) {
                droidGapView.loadUrl(UrlBuilder.buildUrl(context, "ht_web_person_info_url", null));
            }else{
                droidGapView.reload();
            }
        }
    }
}
