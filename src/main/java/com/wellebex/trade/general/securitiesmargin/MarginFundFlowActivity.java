/*
 * Date-range query for function 412. loadSearchData always copies both date fields into a
 * CodeQueryResponse as start_date and end_date, then sends it through
 * TradeRequests.sendDetailRequest to the screen's handler.
 */
package com.wellebex.trade.general.securitiesmargin;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class MarginFundFlowActivity extends TradeWithDateActivity {

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		mTosatMessage = "没有流水记录！";

		funcId = 412;
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		// 两个日期的值
		String beginDate = startdateET.getText().toString();
		String endDate = enddateET.getText().toString();
		// The packet takes funcId, which is 412 only after onWellebexInitPage has run, so the page
		// must be initialised before a search.
		CodeQueryResponse query = new CodeQueryResponse(112, funcId);
		query.setStringValue("start_date", beginDate);
		query.setStringValue("end_date", endDate);
		TradeRequests.sendDetailRequest(query, mHandler);
		return true;
	}
}
