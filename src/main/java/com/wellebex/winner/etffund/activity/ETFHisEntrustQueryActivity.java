/*
 * Queries ETF historical entrusts between the start and end dates the user entered. It sends one
 * request with function 7752 and leaves the reply to the base date-list page.
 */
package com.wellebex.winner.etffund.activity;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.TradeWithDateActivity;

/**
 * @功能：ETF历史委托
 */
public class ETFHisEntrustQueryActivity extends TradeWithDateActivity {

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 7752;

		mTitleResId = "1-21-4-23";

	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		// The date texts are sent as typed; no format or order check is done here.
		final String strQueryDateFrom = startdateET.getText().toString();
		final String strQueryDateTo = enddateET.getText().toString();
		// The function number in the packet matches funcId set in onWellebexInitPage.
		CodeQueryResponse bizPacket = new CodeQueryResponse(103, 7752);
		bizPacket.setStringValue("start_date", strQueryDateFrom);
		bizPacket.setStringValue("end_date", strQueryDateTo);
		MacsRequests.sendBusiness(bizPacket, mHandler);
		return true;
	}
}
