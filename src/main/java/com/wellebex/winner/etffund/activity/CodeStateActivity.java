/*
 * Paged list page that sends a stock price query for the current page to the server and shows the
 * rows returned under function 6304.
 */
package com.wellebex.winner.etffund.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.h.fund.StockPriceQueryRequest;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.TradePagingListActivity;

public class CodeStateActivity extends TradePagingListActivity {

    private static final int FUNCTIONID = 6304;

    @Override
    protected void onSetContentView(Context context, ViewGroup group) {
        View.inflate(context, R.layout.trade_stocklist_activity,
                getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        funcId = FUNCTIONID;
    }

    @Override
    protected boolean loadData() {
        showProgressDialog();
        StockPriceQueryRequest request = new StockPriceQueryRequest();
        // Fills the request's paging fields from the base class's current page before it is sent.
        setPageIndex(request);
        MacsRequests.sendBusinessWith(request, mHandler, true);
        // The request is already sent at this point; the return value is whatever the base
        // loadData decides.
        return super.loadData();
    }

    @Override
    protected boolean isSupportAutogrow() {
        // Turning this off means the list does not grow by itself; it changes only through
        // explicit paging.
        return false;
    }
}
