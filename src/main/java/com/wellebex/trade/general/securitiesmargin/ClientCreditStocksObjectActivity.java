/*
 * Lists the securities that can serve as credit targets, one page at a time. Init sets the title
 * key and function 727. Each loadData opens a progress dialog, applies the paging base's
 * setPageIndex to a fresh exchange-type request and sends it through MacsRequests with flag true.
 * Reply handling comes from the paging base.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade.ExchangeTypeRequest;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.TradePagingListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 标的券查询
 */

public class ClientCreditStocksObjectActivity extends TradePagingListActivity {

    @Override
    protected void onSetContentView(Context context, ViewGroup view)
    {
        View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mTitleResId = "1-21-9-3-8";
        funcId = 727;
    }

    @Override
    protected boolean loadData() {
        showProgressDialog();
        ExchangeTypeRequest exchangeTypeRequest = new ExchangeTypeRequest();
        setPageIndex(exchangeTypeRequest);
        MacsRequests.sendBusinessWith(exchangeTypeRequest, mHandler, true);
        return true;
    }

}
