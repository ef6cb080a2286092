/*
 * Lists money flow for a margin account between two dates. onWellebexInitPage sets the title id
 * and function 412. loadSearchData sends a 412 query built from the start and end date fields, and
 * the inherited mHandler receives the reply.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 资金流水
 */
public class MoneyFlowActivity extends TradeWithDateActivity {
	/**
	 * Uses the shared stock list layout inside getMainLayout().
	 */
	@Override
	protected void onSetContentView(Context context, ViewGroup mainView) {
		View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		mTitleResId = "1-21-9-5-16";
		funcId = 412;
	}

	@Override
	protected boolean loadSearchData() {
		String startDate = startdateET.getText().toString();
		String endDate = enddateET.getText().toString();
		// Function 412 must match the funcId set in onWellebexInitPage. Both dates are passed as
		// the raw text of the date fields, without any checks.
		CodeQueryResponse codeQueryResponse = new CodeQueryResponse(112, 412);
		codeQueryResponse.setStringValue("start_date", startDate);
		codeQueryResponse.setStringValue("end_date", endDate);

		MacsRequests.sendBusinessWith(codeQueryResponse, mHandler, true);
		// Returns false, while the list loaders in this package return true, and shows no progress
		// dialog of its own.
		return false;
	}

}
