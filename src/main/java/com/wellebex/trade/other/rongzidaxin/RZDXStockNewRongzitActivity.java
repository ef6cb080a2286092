/*
 * Shows a list page with function id 7785, taking its title and a "type" value from the intent.
 * loadData builds a term-data request shaped by that type and sends it with a progress dialog
 * showing.
 */
package com.wellebex.trade.other.rongzidaxin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.h.srp.SrpKindDaysRequest;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class RZDXStockNewRongzitActivity extends AbstractTradeListActivity {

	private String type = "1";

	@Override
	protected void onSetContentView(Context context,
			ViewGroup group) {
		View.inflate(context, R.layout.trade_stocklist_activity,
				getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 7785;
		type = getIntent().getStringExtra("type");
		mTitleResId = getIntent().getStringExtra("fromActivity");
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		SrpKindDaysRequest request = new SrpKindDaysRequest();
		// Type "1" asks with srp kind "!" and funder "1", and type "2" asks with srp kind "!" and
		// 365 days. Any other type sends the request with neither setting.
		if (type.equals("1")) {
			request.setSrpKind("!");
			request.setFunderNo("1");
		} else if (type.equals("2")) {
			request.setSrpKind("!");
			request.setSrpKindDays("365");
		}
		MacsRequests.sendBusinessWith(request, mHandler, true);
		return true;
	}
}
