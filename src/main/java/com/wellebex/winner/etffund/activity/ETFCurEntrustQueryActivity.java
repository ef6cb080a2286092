/*
 * Shows today's ETF entrust records, with function 401 as the list's function id. The list is
 * reloaded on every resume while the selected trade account is logged in.
 */
package com.wellebex.winner.etffund.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;

public class ETFCurEntrustQueryActivity extends AbstractTradeListActivity {

	@Override
	protected void onSetContentView(Context context, ViewGroup group) {
		View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 401;
		mTosatMessage = "今天没有委托记录！";
		mTitleResId = "1-21-4-22";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a logged-in account no request is sent, and the list keeps whatever it already
		// shows.
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().isLoggedIn()) {
			loadData(); // load data
		}
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		TradeRequests.queryFundPlan(mHandler);
		return true;
	}
}
