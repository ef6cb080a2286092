/*
 * Date-range query of repurchase entrust history. loadSearchData reads the start and end dates
 * from the base class's two date fields and sends them as start_date and end_date in a
 * CodeQueryResponse packet built with funcId.
 */
package com.wellebex.trade.other.stockrepurchase;


import com.wellebex.common.network.MacsRequests;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * Date-range history query. funcId is set in the constructor, so it is already in place when
 * onWellebexInitPage runs.
 */
public class RepurchaseHisEntrustActivity extends
        TradeWithDateActivity {

    public RepurchaseHisEntrustActivity() {

        funcId = 7795;
    }

    @Override
    protected void onWellebexInitPage() {

        super.onWellebexInitPage();

        // Set after the base initialisation so this page's empty toast message replaces the base
        // value.
        mTosatMessage = "";
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "";
    }

    @Override
    protected boolean loadSearchData() {
        showProgressDialog();
        String sdate = startdateET.getText().toString();
        String edate = enddateET.getText().toString();
        // The dates are sent exactly as typed, with no check here that the start comes before the
        // end.
        CodeQueryResponse reqAns = new CodeQueryResponse(
                103, funcId);
        reqAns.setStringValue("start_date", sdate);
        reqAns.setStringValue("end_date", edate);
        MacsRequests.sendBusiness((DatasetBizPacket) reqAns, mHandler);
        return true;
    }
}
