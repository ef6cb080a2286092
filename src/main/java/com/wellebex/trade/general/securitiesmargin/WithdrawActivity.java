/*
 * Reuses the stock withdraw screen, loading cash account data through queryCashAccount and drawing
 * rows with the SixInfoButtonViewBsName item view.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.winner.trade.biz.stock.STWithdrawActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.item.SixInfoButtonViewBsName;

public class WithdrawActivity extends STWithdrawActivity {

	@Override
	protected boolean loadData() {
		showProgressDialog();
		TradeRequests.queryCashAccount(mHandler);
		return true;
	}

	/**
	 * Overrides the inherited row view type with SixInfoButtonViewBsName.
	 */
	@Override
	protected Class<SixInfoButtonViewBsName> getViewClass() {
		return SixInfoButtonViewBsName.class;
	}

}
