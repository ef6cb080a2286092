/*
 * A list page whose empty-result toast names credit contracts. Init sets function id 730, the
 * toast text and the title key, and loadData shows a progress dialog before sending
 * TradeRequests.queryCreditCompact to the inherited mHandler. Building the list from the reply is
 * left to AbstractTradeListActivity.
 */
package com.wellebex.trade.general.securitiesmargin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class CreditCompactActivity extends AbstractTradeListActivity {

	@Override
	protected void onSetContentView(Context context, ViewGroup extendView) {
		View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 730;
		mTosatMessage = "没有信用合同！";
		mTitleResId = "1-21-9-5-2";
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		TradeRequests.queryCreditCompact(mHandler);
		return true;
	}
}
