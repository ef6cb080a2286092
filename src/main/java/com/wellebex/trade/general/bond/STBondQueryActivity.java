/*
 * Shows a trade list page built on the shared stock-list layout, configured with function id 408
 * and title key "1-21-4-26-1". Loading shows a progress dialog and sends a server status query.
 */
package com.wellebex.trade.general.bond;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;

public class STBondQueryActivity extends AbstractTradeListActivity {

    @Override
    protected void onSetContentView(Context context, ViewGroup parentView) {
        View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        this.funcId = 408;
        mTitleResId = "1-21-4-26-1";
    }

    @Override
    protected boolean loadData() {
        // The query is asynchronous: its reply arrives through mHandler, and true is returned as
        // soon as the request is sent.
        showProgressDialog();
        TradeRequests.queryServerStatus(mHandler);
        return true;
    }
}
