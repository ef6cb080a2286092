/*
 * Runs a date-range history query under function 7750. It groups result rows by entrust_date
 * through onGroupHelper rather than through mGroupField. loadSearchData() reads the start and end
 * dates from the inherited fields, shows progress and sends a BeginDateQuery with those dates to
 * mHandler.
 */
package com.wellebex.trade.other.baojiahuigou;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.account.BeginDateQuery;
import com.wellebex.winner.trade.adapter.GroupedAdapter;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 历史查询
 * 
 */
public class HistoryEntrustQueryActivity extends TradeWithDateActivity {


    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        mTitleResId = "1-21-11-9";
        funcId = 7750;
        // Set to null so that grouping comes only from the onGroupHelper callback below.
        mGroupField = null;
        onGroupHelper = new GroupedAdapter.OnGroup() {

            @Override
            public String getGroupField(DatasetBizPacket dataset) {
                return dataset.getStringValue("entrust_date");
            }

        };
    }


    @Override
    protected boolean loadSearchData() {
        showProgressDialog();
        // The dates are passed exactly as typed; this method does not check the format or the
        // order.
        String beginDate = startdateET.getText().toString();
        String endDate = enddateET.getText().toString();
        BeginDateQuery query = new BeginDateQuery();
        query.setBeginDate(beginDate);
        query.setEndDate(endDate);
        MacsRequests.sendBusinessWith(query, mHandler, true);
        return true;
    }

}
