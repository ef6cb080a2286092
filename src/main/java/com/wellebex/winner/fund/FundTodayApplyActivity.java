/*
 * Lists the day's fund applications as a grouped list, loading through queryEntrustHistory into
 * the shared list base class. A static flag makes the first resume after page initialisation
 * trigger the load, and later resumes do not.
 */
package com.wellebex.winner.fund;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.winner.trade.adapter.GroupedAdapter;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.views.item.SixInfoViewBsName;

public class FundTodayApplyActivity extends AbstractTradeListActivity {
    
    /**
     * This flag is static, so all instances share it. onWellebexInitPage sets it again for each new
     * page, and later resumes of the same page skip the reload.
     */
    private static boolean NEEDREQ = false;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.trade_stocklist_activity,getMainLayout());
    }
    
    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // The function id and title key are set here so the base class can use them later.
        funcId = 7410;
        NEEDREQ = true;
        mTitleResId = "1-21-5-7";
    }

    @Override
    protected boolean loadData() {
        showProgressDialog();        
        // The progress dialog is expected to be closed by the base class's handler when the reply
        // arrives.
        TradeRequests.queryEntrustHistory(mHandler,false);
        return true;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag after loading prevents reloads when the page returns from another
        // screen.
        if (NEEDREQ) {
            loadData();
            NEEDREQ = false;
        }
    }

    @Override
    protected void setDefaultDataSet(CodeQueryResponse response) {
        setListTitles(response);
        // Each row is drawn with SixInfoViewBsName, filled from the response with an empty second
        // argument.
        GroupedAdapter dataAdapter = new GroupedAdapter(getApplicationContext(),SixInfoViewBsName.class);
        dataAdapter.setDatas(response, "");
        setListAdapter(dataAdapter);
    }
}
