/*
 * Shows agreed contracts as a paged table. After the base page sets up, this page takes function
 * id 9019 and a title key and inflates the shared stock-list layout. Each load sends a paged
 * ExchangeAccountRequest whose reply is returned to mHandler.
 */
package com.wellebex.trade.other.refinance.convention;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.preapply.ExchangeAccountRequest;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.base.TradePagingListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 约定合约列表
 */
public class ConventionContractActivity extends TradePagingListActivity {

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {

		View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		funcId = 9019;
		mTitleResId = "1-21-22-2-8";
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		ExchangeAccountRequest requqest = new ExchangeAccountRequest();

		// Puts the base class's current page index on the request before it is sent, so the server
		// returns the page being shown.
		setPageIndex(requqest);
		MacsRequests.sendBusinessWith(requqest, mHandler, true);
		return true;
	}
}
