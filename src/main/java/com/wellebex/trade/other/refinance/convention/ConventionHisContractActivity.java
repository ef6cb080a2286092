/*
 * Lists historical agreed contracts between two dates. The page takes function id 9091 and a title
 * key and inflates the shared stock-list layout. Each search reads the start and end date fields
 * as typed and sends them in a PreapplyHistoryRequest whose reply is returned to mHandler.
 */
package com.wellebex.trade.other.refinance.convention;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.preapply.PreapplyHistoryRequest;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 历史约定合约列表
 */
public class ConventionHisContractActivity extends TradeWithDateActivity {

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		funcId = 9091;
		mTitleResId = "1-21-22-2-10";
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		// Both dates are sent as the raw field text, with no parsing or range check here, so the
		// fields' format goes out unchanged.
		String startDate = startdateET.getText().toString();
		String endDate = enddateET.getText().toString();

		PreapplyHistoryRequest requqest = new PreapplyHistoryRequest();
		requqest.setBeginDate(startDate);
		requqest.setEndDate(endDate);

		MacsRequests.sendBusinessWith(requqest, mHandler, true);
		return false;
	}
}
