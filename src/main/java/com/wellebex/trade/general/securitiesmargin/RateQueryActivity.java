/*
 * Queries margin financing rates. onWellebexInitPage sets function 28502 and the title id, and
 * loadData sends a 28502 request with no parameters, whose reply goes to the inherited mHandler.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 融资利率查询
 */
public class RateQueryActivity extends AbstractTradeListActivity {

	/**
	 * Inflates the shared stock list layout into getMainLayout().
	 */
	@Override
	protected void onSetContentView(Context context, ViewGroup mainView) {
		View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 28502;
		mTitleResId = "1-21-9-5-11";
	}

	@Override
	protected boolean loadData() {
		// Shows progress before the request, so the user sees the load while waiting.
		showProgressDialog();
		// The request is built from funcId, so it follows the value assigned in onWellebexInitPage.
		// No query parameters are added.
		final CodeQueryResponse codeQueryResponse = new CodeQueryResponse(
				112, funcId);
		MacsRequests.sendBusinessWith(codeQueryResponse, mHandler, true);
		return true;
	}
}
