/*
 * Same date-range query as the details page (function id 720, same title key and
 * margin_moneydebit_detail switch), with a query type added. The type comes from the intent extra
 * "rzwlj": Boolean.parseBoolean gives true only for "true" in any case, and false for null or any
 * other text. true sends query type "0", otherwise "1". The request then goes through MacsRequests
 * to mHandler.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.TradeDateRangeQuery;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class CreditFinanceObjectFinishDetailsActivity extends TradeWithDateActivity {
	@Override
	protected void onSetContentView(Context context, ViewGroup extendView) {
		View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
	}
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// bs is read from the intent before any search, so loadSearchData sees the value from the
		// launching intent.
		bs = Boolean.parseBoolean(getIntent().getStringExtra("rzwlj"));
		mTitleResId = "1-21-9-2-5";
		funcId = 720;
		if (!isShowDataSelectView()) {
			setDataSelectInvisiable();
		}
	}
	
	/**
	 * 隐藏输入框
	 */
	private void setDataSelectInvisiable() {
		final ViewGroup dateLay = (ViewGroup) findViewById(R.id.date_input);
		dateLay.setVisibility(View.GONE);
	}
	
	/***
	 * 是否显示输入框
	 */
	private boolean isShowDataSelectView() {
		// Only 1 shows the date inputs; 0 and any other value hide them.
		int showSwitch = AppConfigManager.getInstance().getParamConfig().getInt("margin_moneydebit_detail");
		switch (showSwitch) {
		case 0:
			return false;
		case 1:
			return true;
		default:
			return false;
		}
	}
	
	@Override
	protected boolean loadSearchData() {
		showProgressDialog();

		String startDate = startdateET.getText().toString();
		String endDate = enddateET.getText().toString();
		TradeDateRangeQuery request = new TradeDateRangeQuery();
		// Dates go on the request only when the inputs are shown; the query type below is set in
		// both cases.
		if (isShowDataSelectView()) {
			request.setStartDate(startDate);
			request.setEndDate(endDate);
		}
		if(bs){
			request.setQueryType("0");
		}else{
			request.setQueryType("1");
		}
		MacsRequests.sendBusiness((DatasetBizPacket) request, mHandler);
		return true;
	}
	
	/**
	 * The initialiser runs before onWellebexInitPage, which then overwrites bs from the intent
	 * extra.
	 */
	private boolean bs=false;
}
