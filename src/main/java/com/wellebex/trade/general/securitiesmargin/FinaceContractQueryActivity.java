/*
 * Date-range query screen for function 777. At init it hides the date input row unless the config
 * value margin_moneydebit_detail is 1. loadSearchData reads both date fields but copies them into
 * a TradeDateRangeQuery only in that same case, then sends the query through MacsRequests to the
 * screen's handler.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.TradeDateRangeQuery;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 *         融资合约查询
 */
public class FinaceContractQueryActivity extends TradeWithDateActivity {

	@Override
	protected void onSetContentView(Context ctx, ViewGroup container) {
		// The list layout is inflated into the main layout after the base class has set up its
		// date views.
		super.onSetContentView(ctx, container);

		View.inflate(ctx, R.layout.trade_stocklist_activity, getMainLayout());

	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		mTitleResId = "1-21-9-7-3";
		funcId = 777;
		// The row is hidden once here, and loadSearchData checks the config again, so the request
		// matches the row's visibility.
		if (!isShowDataSelectView()) {
			setDataSelectInvisiable();
		}
	}

	/**
	 * 隐藏日期选项
	 */
	private void setDataSelectInvisiable() {
		ViewGroup dataSelect = (ViewGroup) findViewById(R.id.date_input);
		dataSelect.setVisibility(View.GONE);
	}

	/**
	 * 判断是否显示日期选择框
	 * 
	 * @return true显示 false不显示
	 */
	private boolean isShowDataSelectView() {
		boolean isHistoryData = false;
		// Only 1 shows the dates; 0 or any other value hides them.
		int isHistory = AppConfigManager.getInstance().getParamConfig().getInt("margin_moneydebit_detail");
		switch (isHistory) {
		case 1:
			isHistoryData = true;
			break;
		default:
			isHistoryData = false;
			break;
		}
		return isHistoryData;
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		// 两个日期的值
		String beginDate = startdateET.getText().toString();
		String endDate = enddateET.getText().toString();
		TradeDateRangeQuery dateRangeQuery = new TradeDateRangeQuery();
		// With dates hidden, neither date is set and the query keeps whatever defaults
		// TradeDateRangeQuery has.
		if (isShowDataSelectView()) {
			dateRangeQuery.setStartDate(beginDate);
			dateRangeQuery.setEndDate(endDate);
		}
		// The function id is set explicitly to the same 777 used as funcId.
		dateRangeQuery.setFunctionId(777);
		MacsRequests.sendBusiness((DatasetBizPacket) dateRangeQuery, mHandler);
		return true;
	}
}
