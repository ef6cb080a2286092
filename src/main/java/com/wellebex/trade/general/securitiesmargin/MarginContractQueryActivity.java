/*
 * Date-range query screen for function 788, sent with TradeRequests.sendQueryRequest. The config
 * value margin_stockdebit_detail decides, at init, whether the date row stays visible. The same
 * value decides, on each search, whether the dates go into the DateRangeQueryRequest. Only the
 * value 1 enables dates.
 */
package com.wellebex.trade.general.securitiesmargin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade.DateRangeQueryRequest;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class MarginContractQueryActivity extends TradeWithDateActivity {

	/**
	 * 设置内容组件
	 */
	@Override
	protected void onSetContentView(Context ctx, ViewGroup container) {
		// The base class builds its views first; the list layout is then inflated into the main
		// layout.
		super.onSetContentView(ctx, container);

		View.inflate(ctx, R.layout.trade_stocklist_activity, getMainLayout());

	}

	/**
	 * 页面初始化
	 */
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		mTitleResId = "1-21-9-7-4";
		funcId = 788;
		// Hidden once at init; loadSearchData checks the config again on every search.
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
	 */
	private boolean isShowDataSelectView() {
		boolean isHistoryData = false;
		// Any value other than 1, including 0, leaves the date row hidden.
		int isHistory = AppConfigManager.getInstance().getParamConfig().getInt("margin_stockdebit_detail");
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
		DateRangeQueryRequest tradeDateRangeQuery = new DateRangeQueryRequest();
		if (isShowDataSelectView()) {
			tradeDateRangeQuery.setStartDate(beginDate);
			// The start date is set twice: through setStartDate and again under the raw begin_date
			// key.
			tradeDateRangeQuery.setStringValue("begin_date", beginDate);
			tradeDateRangeQuery.setEndDate(endDate);
		}
		// The function id 788 matches funcId.
		tradeDateRangeQuery.setFunctionId(788);
		TradeRequests.sendQueryRequest(tradeDateRangeQuery, mHandler);
		return true;
	}
}
