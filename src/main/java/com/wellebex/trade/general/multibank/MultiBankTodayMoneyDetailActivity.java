/*
 * Shows the current day's fund flow records through the shared trade list screen. Init passes the
 * base list its function id 9604, an empty-result message and a title code, and loadData shows
 * progress and requests the list through mHandler.
 */
package com.wellebex.trade.general.multibank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 当日流水
 */
public class MultiBankTodayMoneyDetailActivity extends AbstractTradeListActivity {

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        funcId = 9604;
        mTosatMessage = "无账户数据！";
        mTitleResId = "1-21-7-6";
    }


    @Override
    protected boolean loadData() {
        showProgressDialog();
        // The response goes to the base class's mHandler, which fills the list.
        TradeRequests.queryEntrustList(mHandler);
        return true;
    }
}
