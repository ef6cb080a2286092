/*
 * Shows a date-range history list through TradeWithDateActivity: setup fills in the empty-result
 * message, function id 28414 and title id for the base class, and loadSearchData sends a range
 * query built from the two date fields, filtered to fund type "m".
 */
package com.wellebex.cash.xjb.activity;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.trade2.FundDateRangeQuery;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.TradeWithDateActivity;

public class HistoryBenefitActivity extends TradeWithDateActivity {

	private static final int FUNCTIONID = 28414;

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		mTosatMessage = "没有成交记录！";
		funcId = FUNCTIONID;
		mTitleResId = "1-21-17-3";
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		String mStartDate = startdateET.getText().toString();
		String mEndDate = enddateET.getText().toString();
		FundDateRangeQuery rangedQuery = new FundDateRangeQuery();
		rangedQuery.setBeginDate(mStartDate);
		rangedQuery.setEndDate(mEndDate);
		rangedQuery.setStringValue("ofund_type", "m");
		MacsRequests.sendBusinessWith(rangedQuery, mHandler,true);
		// Returns true after sending; the reply goes to the inherited mHandler.
		return true;
	}

}
