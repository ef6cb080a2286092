/*
 * Shows a list screen filled from one MarginQueryRequest. Init sets function id 740 and a title id
 * string. loadData shows a progress dialog, sends the request through mHandler, and returns true.
 */
package com.wellebex.trade.other.refinance.specialmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade.MarginQueryRequest;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class SpecialMoneyQueryActivity extends AbstractTradeListActivity {

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());

    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        funcId = 740;
        mTitleResId = "1-21-22-3-3";
    }

    @Override
    protected boolean loadData() {
        showProgressDialog();
        MarginQueryRequest request = new MarginQueryRequest();
        MacsRequests.sendBusinessWith(request, mHandler, true);
        return true;
    }

}
