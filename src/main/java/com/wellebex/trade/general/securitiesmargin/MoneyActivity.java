/*
 * Reuses the stock money screen for a margin account, loading every capital flow record and taking
 * its title from the rr_cxzj string.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.biz.stock.STMoneyActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class MoneyActivity extends STMoneyActivity {

	/**
	 * Shows progress, then sends the capital-flow query; the reply goes to the inherited mHandler.
	 */
	@Override
	protected boolean loadData() {
		showProgressDialog();
		TradeRequests.queryCapitalFlowAll(mHandler);
		return true;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return this.getResources().getString(R.string.rr_cxzj);
	}

}
