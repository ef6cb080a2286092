/*
 * Shows cash-product yield rates as a list whose items are SixInfoViewIncome views. During setup
 * funcId is set to 7413 and the request goes out at once. It is a CodeQueryResponse built with 103
 * and 7413, with ofund_type "m" and request_num "10", and it is sent with the tag "01" while a
 * progress dialog shows.
 */
package com.wellebex.cash.xjb.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.cash.R;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.item.SixInfoViewIncome;

/**
 * 现金宝收益率查询
 */
public class EarningRateActivity extends TradeListActivity<SixInfoViewIncome>  {
	private static final int FUNCTIONID = 7413;
	
	@Override
    protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.trade_list_six_info_activity, getMainLayout());
	}
	
	@Override
    protected void onWellebexInitPage() {
	    super.onWellebexInitPage();
		// funcId is set before requestData runs, so it already holds 7413 when the request is
		// sent.
		funcId = FUNCTIONID;

		requestData();
	}
	
	
	private void requestData() {
		showProgressDialog();
		CodeQueryResponse reqResponse = new CodeQueryResponse(103, FUNCTIONID);
		reqResponse.setStringValue("ofund_type", "m");
		reqResponse.setStringValue("request_num", "10");
		TradeRequests.sendWithFlagAndTag(reqResponse, mHandler, true, "01");
	}
	
	
}
