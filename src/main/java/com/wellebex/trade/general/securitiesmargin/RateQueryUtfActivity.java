/*
 * Runs the same 28502 financing rate query, with rows drawn by the SixTradeView item view. It
 * registers the list for context menus and gives it focus.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.item.SixTradeView;

/**
 * 融资利率查询
 */
public class RateQueryUtfActivity extends TradeListActivity<SixTradeView> {
	@Override
	protected void onSetContentView(Context context, ViewGroup mainView) {
		View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// funcId is set to the same 28502 that loadData hard-codes.
		funcId = 28502;
		// Registers this activity for context menus on list rows, turns off text filtering, and
		// requests focus in both normal and touch modes.
		getListView().setOnCreateContextMenuListener(this);
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		// The title id here differs from the one RateQueryActivity uses for the same query.
		mTitleResId = "1-21-9-5-15";
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		// 28502 is hard-coded here and also assigned to funcId in onWellebexInitPage, so keep the
		// two in sync.
		final CodeQueryResponse codeQueryPacket = new CodeQueryResponse(
				112, 28502);
		MacsRequests.sendBusinessWith(codeQueryPacket, mHandler, true);
		return true;
	}
}
