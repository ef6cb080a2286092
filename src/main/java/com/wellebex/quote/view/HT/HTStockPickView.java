/*
 * Hosts two web pages in one screen and switches between them with a two-tab header. init stacks
 * both pages in the same content frame: one loads a URL from the service config, the other loads a
 * local HTML file. The header's check listener shows and resumes one page and hides and pauses the
 * other. It also records the chosen index in currentViewPosition, which onResume replays so the
 * last shown page comes back.
 */
package com.wellebex.quote.view.HT;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ServiceConfig;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.business.base.BaseView;

import java.util.HashMap;

public class HTStockPickView extends BaseView {

    private HTHeadView headView; //头
    private HTGeneralWebview selectView;    //智能选股
    private HTGeneralWebview specialView;   //数据选股

    /**
     * Maps a tab key to a page index: "market_info" to 0 (the configured-URL page) and
     * "person_info" to 1 (the local page); hasTabPage looks names up here.
     */
    private HashMap<String, Integer> tabIndexMap;   //显示的子页的映射

    /**
     * Written only by the tab listener and replayed by resumeTabPage; starts at 0, so the first
     * resume selects the configured-URL page.
     */
    private int currentViewPosition = 0;    //当前显示的View


    public HTStockPickView(Context context, String str, Bundle data) {
        super(context, str, data);
        init();

    }

    @Override
    protected void init() {
        container = (LinearLayout) inflater.inflate(R.layout.quote_mystock_activity, null);
        FrameLayout fl_content_page = (FrameLayout) container.findViewById(R.id.fl_content_page);

        //Key为Tab类型，Value为对应的子页的index值
        tabIndexMap = new HashMap<String, Integer>();

        //实例化加载网上的智能选股页
        ServiceConfig serviceConfig = AppConfigManager.getInstance().getServiceConfig();
        Bundle selectArgs = new Bundle();
        // The address comes from the "select_stock_url" service-config entry, not from this class.
        selectArgs.putString("url", serviceConfig.getUrl("select_stock_url"));
        selectArgs.putString("tag", "智能选股");
        selectView = new HTGeneralWebview(context, getId(), selectArgs);
        fl_content_page.addView(selectView.getView());
        tabIndexMap.put("market_info", 0);

        //实例化加载本地的数据选股页
        Bundle specialArgs = new Bundle();
        // Reads specialData/index.html from the app's private files directory, so that file must
        // already exist there for this page to show content.
        specialArgs.putString("url", "file:///" + context.getFilesDir().getPath() + "/specialData/index.html");
        specialArgs.putString("tag", "数据选股");
        specialView = new HTGeneralWebview(context, getId(), specialArgs);
        fl_content_page.addView(specialView.getView());
        tabIndexMap.put("person_info", 1);

        // Runs last because initHeadView inserts the header into container, which must already be
        // inflated, and its listener uses both pages.
        initHeadView();
    }

    /**
     * 初始化顶部按钮
     */
    private void initHeadView() {
        headView = new HTHeadView(context);

        ((CompoundButton) headView.getTabView().getChildAt(0)).setText("智能选股");
        // The tags 0 and 1 line up with the two cases handled in onChecked.
        headView.getTabView().getChildAt(0).setTag(0);

        ((CompoundButton) headView.getTabView().getChildAt(1)).setText("数据选股");
        headView.getTabView().getChildAt(1).setTag(1);

        headView.setHeadRadioButtonCheckedListener(new HTHeadView.OnRadioButtonCheckedListener() {
            @Override
            public void onChecked(int index) {
                // Each case passes the view's current bundle to the chosen page, resumes and shows
                // it, then pauses and hides the other; any other index changes nothing.
                switch (index) {
                    case 0:
                        currentViewPosition = 0;
                        selectView.setBundle(bundle);
                        selectView.onResume();
                        selectView.getView().setVisibility(View.VISIBLE);
                        specialView.onPause();
                        specialView.getView().setVisibility(View.GONE);
                        break;
                    case 1:
                        currentViewPosition = 1;
                        selectView.onPause();
                        selectView.getView().setVisibility(View.GONE);
                        specialView.setBundle(bundle);
                        specialView.onResume();
                        specialView.getView().setVisibility(View.VISIBLE);
                        break;

                }
            }
        });

        // Index 0 puts the header above the content frame from the layout.
        container.addView(headView, 0);
    }

    private boolean hasTabPage(String tabName) {
        // Blank names return false before the map is consulted.
        if (CommonUtils.isBlank(tabName)) {
            return false;
        }
        return tabIndexMap.containsKey(tabName);
    }

    /**
     * 前端缓存tab页的还原动作
     */
    private void resumeTabPage() {
        // Selects the remembered tab again so returning to this view restores the last page rather
        // than the first.
        headView.performClick(currentViewPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTabPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses both pages, not just the visible one.
        selectView.onPause();
        specialView.onPause();
    }

}
