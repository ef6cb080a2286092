/*
 * Hosts an option's lower information area as a sliding tab bar over one container, swapping in
 * the panel for the selected tab: the quote board, the trade-detail list and, when their URLs are
 * configured, an F10 page and a news page in web views. Quote packets are filtered to one code
 * category and forwarded to the board and the detail list, the underlying price and quote date go
 * to the board only, and the contract code fills the F10 URL. UI work from callbacks is posted to
 * one Handler, which cancelRequest clears.
 */
package com.wellebex.quote.integration.option.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ServiceConfig;
import com.wellebex.common.constants.UrlConstants;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.integration.option.model.QuoteDate;
import com.wellebex.widget.indicator.IndicatorTab;
import com.wellebex.widget.indicator.OnTabSelectListener;
import com.wellebex.widget.indicator.SlidingTabLayout;
import com.wellebex.winner.business.deprecatedwebview.WinnerWebView;
import com.wellebex.winner.business.utils.UrlUtils;
import com.wellebex.winner.business.webview.HtmlObject;
import com.wellebex.winner.business.xsdwebview.CallBack;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OptionInformationTabView extends LinearLayout implements QuoteDate
{
    private SlidingTabLayout moreIndicator;
    private LinearLayout currentTabView;
    /**
     * Position of the selected tab; real-time updates reach the detail list only while it is 1.
     */
    private int currentIndex = 0;
    private Context mContext;
    private OptionHandicapView optionHandicapView;
    private OptionMingxiListView optionMingxiView;
    private WinnerWebView fl0WebView;
    private WinnerWebView informationWebView;
    /**
     * Created with the view, so posted tasks run on the looper of the thread that built it.
     */
    private Handler mHandler = new Handler();
    public OptionInformationTabView(Context context) {
        super(context);
        initView(context);
    }

    public OptionInformationTabView(Context context, @Nullable  AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.quote_colligate_option_information_tab_view, this);
        moreIndicator = (SlidingTabLayout) findViewById(R.id.indicator);
        currentTabView = (LinearLayout) findViewById(R.id.current_tab_view);

        ServiceConfig serviceConfig = (AppConfigManager.getInstance().getServiceConfig());

        List<IndicatorTab> moreList = new ArrayList<IndicatorTab>();
        moreList.add(getSlidingModel(0, "盘口"));
        moreList.add(getSlidingModel(1, "明细"));
        // Optional tabs take the next free position, so with F10 unconfigured the news tab sits at
        // 2.
        int nextPos = 2;
        // -1 marks an absent tab; tab positions start at 0, so it never matches in onTabSelect.
        int f10Index = -1;
        int infoIndex = -1;
        if (serviceConfig.isConfigured(UrlConstants.optionF10)) {
            f10Index = nextPos;
            moreList.add(getSlidingModel(nextPos, "F10"));
            nextPos += 1;
        }
        if (serviceConfig.isConfigured(UrlConstants.optionInfo)) {
            infoIndex = nextPos;
            moreList.add(getSlidingModel(nextPos, "资讯"));
            nextPos += 1;
        }
        final int f10Pos = f10Index;
        final int infoPos = infoIndex;

        moreIndicator.setView(moreList);
        moreIndicator.setTextUnselectColor(SkinManager.getColorValue(
                "tabViewDefaultTextColor"));

        moreIndicator.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position, View v) {
                currentIndex = position;
                // Only one panel is attached at a time; the others stay alive but detached.
                currentTabView.removeAllViews();
                if (position == 0) {
                    currentTabView.addView(optionHandicapView);
                } else if (position == 1) {
                    //刷新明细
                    optionMingxiView.requestData();
                    // Detail data is requested again on each selection of this tab.
                    currentTabView.addView(optionMingxiView);
                } else if (position == f10Pos) {
                    // 刷新F10页面
                    fl0WebView.reload();
                    currentTabView.addView(fl0WebView);
                } else if (position == infoPos) {
                    //刷新资讯页面
                    informationWebView.reload();
                    currentTabView.addView(informationWebView);
                }
            }

            @Override
            public void onTabReselect(int position, View v) {
            }
        });
        // Panels and web views must exist before any tab is selected, since onTabSelect adds them
        // directly.
        optionHandicapView = new OptionHandicapView(mContext);
        optionMingxiView = new OptionMingxiListView(mContext);
        initWebView();
    }


    private IndicatorTab getSlidingModel(int index, String title) {

        IndicatorTab slidingModel = new IndicatorTab();
        slidingModel.setIndex(index);
        slidingModel.setTitle(title);

        return slidingModel;
    }

    public void updateFiledData(Stock stock, QuoteSnapshotPacket qsp) {
        if (!qsp.selectCode(stock.getCodeInfo())) {
            return;
        }
        // Only codes passing isCategory28672 reach the panels; others are dropped.
        if (!CommonUtils.isCategory28672(stock.getCodeType())) {
            return;
        }
        optionHandicapView.updateFiledData(stock, qsp);
        optionMingxiView.updateFiledData(stock, qsp);
        // Each snapshot switches back to the first tab, posted so it runs after this call returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                moreIndicator.performClickTabName(0);
            }
        });
    }

    public void updateRealTimeData(Stock stock, RealtimeQuotePacket quote) {
        if (!quote.selectCode(stock.getCodeInfo())) {
            return;
        }
        if (!CommonUtils.isCategory28672(stock.getCodeType())) {
            return;
        }
        optionHandicapView.updateRealTimeData(stock, quote);
        // While hidden the detail list skips real-time data and catches up through requestData
        // when its tab is selected.
        if (currentIndex == 1) {
            optionMingxiView.updateRealTimeData(stock, quote);
        }
    }

    /**
     * 更新标的证券的最新价
     */
    public void updateOptionUnderlyingNewPrice(float newPrice) {
        optionHandicapView.updateOptionUnderlyingNewPrice(newPrice);
    }


    @Override
    public void setQuoteDate(Date date) {
        optionHandicapView.setQuoteDate(date);
    }

    /**
     * 设置F10地址中替换
     * {contract_code}
     * 的合约代码
     */
    public void setOptionContractId(final String contract_code) {

        // Loading is posted to the handler and replaces whatever page the F10 view held.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fl0WebView.loadUrl(getOptionF10SkinUrl(contract_code));
            }
        });

    }


    private void initWebView() {
        fl0WebView = new WinnerWebView(mContext);
        SkinManager.getInstance().applySkinToView(fl0WebView);
        informationWebView = new WinnerWebView(mContext);
        // The page reports its content height through the JavaScript object named egos; the value
        // is treated as dp, converted to pixels and applied on the handler's thread.
        informationWebView.addJavascriptInterface(new HtmlObject(new CallBack() {//设置WebView的高度
                    @Override
                    public void OnHeightChange(final int height) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup.LayoutParams params = informationWebView.getLayoutParams();
                                // The WebView has no layout params until it is first added to a
                                // parent; in that case new ones are created here.
                                if (params == null) {
                                    params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                }
                                params.height = CommonUtils.dpToPx(height);
                                informationWebView.setLayoutParams(params);
                            }
                        });
                    }

                    @Override
                    public void forwardByCode(String code, String codeType) {
                    }
                }
        ), "egos");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowCollectionTitle", true);
        informationWebView.setWebViewTag(bundle);

        // The news page is loaded once here; later tab selections only reload it.
        String url = UrlUtils.resolveLocalUrl(true, UrlConstants.optionInfo);
        informationWebView.loadUrl(url);
        SkinManager.getInstance().applySkinToView(informationWebView);
    }

    private String getOptionF10SkinUrl(String contract_code) {
        // Placeholders are replaced by plain text substitution; a template lacking one is left
        // unchanged at that spot.
        String f10Url = AppConfigManager.getInstance().getServiceConfig().getUrl(UrlConstants.optionF10);
        f10Url = f10Url.replace("{contract_code}", contract_code);
        f10Url = f10Url.replace("{channel_name}", AppConfigManager.getInstance().getAppType());
        // skin_mode 1：普通，0：夜间
        if (SkinManager.getInstance().isCurrentSkin("night")) {
            f10Url = f10Url.replace("{skin_mode}", "0");
        } else {
            f10Url = f10Url.replace("{skin_mode}", "1");
        }
        return f10Url;
    }

    /**
     * 停掉网络请求
     */
    public void cancelRequest(){
        // A null token removes every pending task on this handler, including queued tab clicks,
        // F10 loads and height changes.
        mHandler.removeCallbacksAndMessages(null);
        // Also stops the detail list's own requests, which the handler does not track.
        optionMingxiView.cancelRequest();
    }
}
