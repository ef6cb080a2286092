/*
 * Shows a rate list. onWellebexInitPage sets function id 7781 and reads the type and title extras,
 * and loadData sends a kind-exchange request. The reply is handled by the inherited list activity
 * code, since this class does not override the message handling.
 */
package com.wellebex.trade.other.rongzidaxin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.h.srp.SrpKindExchangeRequest;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 融资大新 新版利率查询
 */
public class RZDXNewRateQueryActivity extends AbstractTradeListActivity {
	private String type = "1";
	
	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context,
				R.layout.trade_stocklist_activity,
				getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 7781;
		type = getIntent().getStringExtra("type");
		mTitleResId = getIntent().getStringExtra("fromActivity");
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		SrpKindExchangeRequest packet = new SrpKindExchangeRequest();
		// Types "1" and "2" both send srp kind 1; any other type value leaves the kind unset.
		if (type.equals("1")) {
			packet.setSrpKind("1");
		} else if (type.equals("2")) {
			packet.setSrpKind("1");
		}
		MacsRequests.sendBusinessWith(
				packet, mHandler, true);

		return true;
	}
}
