/*
 * Shows a paged list screen filled from ExchangeTypeRequest2 replies. Init sets function id 741
 * and a title id string. loadData shows a progress dialog, stamps each request with setPageIndex
 * before sending it, and returns true.
 */
package com.wellebex.trade.other.refinance.specialmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade.ExchangeTypeRequest2;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.base.TradePagingListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class SpecialStockQueryActivity extends TradePagingListActivity {
    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        funcId = 741;
        mTitleResId = "1-21-22-3-4";
    }

    @Override
    protected boolean loadData() {
        showProgressDialog();
        ExchangeTypeRequest2 request = new ExchangeTypeRequest2();
        // The page index must be on the request before it is sent, so each load asks for the page
        // set here.
        setPageIndex(request);
        MacsRequests.sendBusinessWith(request, mHandler, true);
        return true;
    }

}
