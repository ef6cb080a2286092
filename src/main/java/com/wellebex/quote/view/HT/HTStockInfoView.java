/*
 * Two-tab news page for market and personal information. Each tab is an HTGeneralWebview placed in
 * the same FrameLayout, and HTHeadView radio tabs choose which one is visible and resumed.
 * onResume clicks the remembered tab again, so the chosen page resumes and refreshes each time.
 * onPause pauses both pages.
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
import com.wellebex.quote.utils.QuoteUrlBuilder;
import com.wellebex.winner.business.base.BaseView;

import java.util.HashMap;

public class HTStockInfoView extends BaseView {

    private HTHeadView headView;
    /**
     * 0 is the market page and 1 the personal page, matching the radio button tags and
     * tabIndexMap.
     */
    private int currentViewPosition = 0;
    private HTGeneralWebview marketView;
    private HTGeneralWebview personView;
    /**
     * Maps tab names to positions; hasTabPage reads it.
     */
    private HashMap<String, Integer> tabIndexMap;

    public HTStockInfoView(Context context, String id, Bundle bundle) {
        super(context, id, bundle);
        init();
    }

    @Override
    protected void init() {
        container = (LinearLayout) inflater.inflate(R.layout.quote_mystock_activity, null);
        FrameLayout contentPage = (FrameLayout) container.findViewById(R.id.fl_content_page);
        tabIndexMap = new HashMap<String, Integer>();
        ServiceConfig serviceConfig = AppConfigManager.getInstance().getServiceConfig();

        Bundle b = new Bundle();
        b.putString("url", serviceConfig.getUrl("ht_web_market_info_url"));
        // Only the "个性资讯" tag turns on personal-page behaviour in HTGeneralWebview, so this market
        // tag leaves it off.
        b.putString("tag", "市场资讯");
        marketView = new HTGeneralWebview(context, getId(), b);
        contentPage.addView(marketView.getView());
        tabIndexMap.put("market_info", 0);

        // A new Bundle is used so the market view's bundle keeps its own url and tag.
        b = new Bundle();
        b.putString("url", QuoteUrlBuilder.buildUrl(context, "ht_web_person_info_url", null));
        b.putString("tag", "个性资讯");

        personView = new HTGeneralWebview(context, getId(), b);
        contentPage.addView(personView.getView());
        tabIndexMap.put("person_info", 1);


        initHeadView();
    }

    private void initHeadView() {
        headView = new HTHeadView(context);
        ((CompoundButton) headView.getTabView().getChildAt(0)).setText("市场资讯");
        // These Integer tags are what HTHeadView reads and passes to onChecked, so they must match
        // the switch cases.
        headView.getTabView().getChildAt(0).setTag(new Integer(0));//标签页索引，0为默认页面
        ((CompoundButton) headView.getTabView().getChildAt(1)).setText("个性资讯");
        headView.getTabView().getChildAt(1).setTag(new Integer(1));//标签页索引

        headView.setHeadRadioButtonCheckedListener(new HTHeadView.OnRadioButtonCheckedListener() {
            @Override
            public void onChecked(int index) {
                switch (index) {
                    case 0://marketView
                        currentViewPosition = 0;
                        // The shown page gets this view's bundle and is resumed, which starts its
                        // delayed refresh; the other page is paused and hidden.
                        marketView.setBundle(bundle);
                        marketView.onResume();
                        marketView.getView().setVisibility(View.VISIBLE);
                        personView.onPause();
                        personView.getView().setVisibility(View.GONE);
                        break;
                    case 1://personView
                        currentViewPosition = 1;
                        marketView.onPause();
                        marketView.getView().setVisibility(View.GONE);
                        personView.setBundle(bundle);
                        personView.onResume();
                        personView.getView().setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        // Inserted at index 0 so the header sits above the content page.
        container.addView(headView, 0);
    }

    private boolean hasTabPage(String tag) {
        // Returns false for a blank tag without looking it up.
        return CommonUtils.isBlank(tag) ? false : tabIndexMap.containsKey(tag);
    }

    private void resumeTabPage() {
        // performClick clears the group before clicking, so the listener fires even when the tab
        // is already selected.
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
        marketView.onPause();
        personView.onPause();
    }
}
