/*
 * Hosts a market list screen as a BaseView, with a QuoteHeadView placed above a MarketList found
 * in the inflated layout. The list is re-initialised with the current bundle on the first resume
 * after construction or after any setBundle call, which isReset tracks; other resumes only forward
 * onResume. The header title comes from the bundle's title_name, then market_name, then a fixed
 * default.
 */
package com.wellebex.quote.market.sublist.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.view.head.QuoteHeadView;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.skin_module.SkinManager;

public class MarketDetailWidget extends BaseView {
    private MarketList mMarketList;
    private QuoteHeadView headView;
    /**
     * True at construction so that the first onResume initialises the list.
     */
    private boolean isReset = true;

    public MarketDetailWidget(Context context, String name, Bundle bundle) {
        super(context, name, bundle);
        init();
    }

    @Override
    public synchronized void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        isReset = true;
    }

    @Override
    protected void init() {
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.market_detail_widget_layout, null); 
        headView = new QuoteHeadView(context);
        // Index 0 places the header above the list in the container.
        container.addView(headView, 0);
        mMarketList = (MarketList) container.findViewById(R.id.market_detail_list);
        SkinManager.getInstance().applySkinToView(container);
    }

    @Override
    public void skinChanged() {
        container.setBackgroundColor(SkinManager.getColorValue("marketListViewBg"));
        mMarketList.skinChanged();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        if (isReset) {
            isReset = false;
            mMarketList.init(getBundle());
        }
        headView.setTitle(getCustomeTitle());
        mMarketList.onResume();
    }

    @Override
    public void onPause() {
        mMarketList.onPause();
    }

    private String getCustomeTitle() {
        String customeTitle = getBundle().getString("title_name");
        if (CommonUtils.isBlank(customeTitle)) {
            customeTitle = getBundle().getString("market_name");
        }
        if (CommonUtils.isBlank(customeTitle)) {
            customeTitle = "行情列表";
        }
        return customeTitle;
    }
}
