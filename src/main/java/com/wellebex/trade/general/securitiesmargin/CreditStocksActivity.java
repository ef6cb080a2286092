/*
 * Shows a list page whose data comes from a return-amount query. Page setup takes the title id
 * from the launching intent's "page_title" extra, falling back to a fixed page id, and sets
 * function number 722. Each load shows a progress dialog and sends an empty
 * ReturnAmountQueryRequest whose reply goes to mHandler.
 */
package com.wellebex.trade.general.securitiesmargin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade.ReturnAmountQueryRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class CreditStocksActivity extends AbstractTradeListActivity {

    private int mTitleResourceId;

    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mTitleResId = getIntent().getStringExtra("page_title");
        // An absent or empty extra leaves the fixed id below as the page title.
        if (CommonUtils.isEmptyText(mTitleResId)) {
            mTitleResId = "1-21-9-3-6";
        }

        funcId = 722;
    }

    @Override
    protected boolean loadData() {
        showProgressDialog();
        ReturnAmountQueryRequest req = new ReturnAmountQueryRequest();
        TradeRequests.queryReturnAmount(req, mHandler);
        
        return true;
    }

}
