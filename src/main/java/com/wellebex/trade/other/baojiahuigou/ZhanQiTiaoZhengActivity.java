/*
 * Configures a list page based on TDEntrustQueryActivity with function id 7727 and row buttons
 * shown, loading its rows through TradeRequests.queryExtensionList.
 */
package com.wellebex.trade.other.baojiahuigou;

import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 展期调整
 */
public class ZhanQiTiaoZhengActivity extends TDEntrustQueryActivity {

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 7727;
		mShowButton = true;
		mTitleResId = "1-21-11-5";
	}
	
	@Override
	public String getButtonName() {
		return "操作";
	}
	
	@Override
	protected boolean loadData() {
		TradeRequests.queryExtensionList(mHandler);
		return true;
	}
}
