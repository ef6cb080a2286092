/*
 * Lists today's margin contracts. loadData sends function 28501 with an empty query_type and
 * today's date in UTC+8 as both begin and end date. getTime turns epoch milliseconds into the
 * yyyyMMdd text that the request uses.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 当日合约查询
 */
public class TodayContractQueryActivity extends AbstractTradeListActivity {

	@Override
	protected void onSetContentView(Context context, ViewGroup mainView) {
		View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// funcId matches the 28501 that loadData hard-codes.
		funcId = 28501;
		mTitleResId = "1-21-9-5-14";
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		CodeQueryResponse codeQueryResponse = new CodeQueryResponse(112, 28501);
		// query_type is sent as an empty string, unlike UnFinishContractQueryActivity, which sends
		// "0" or "1".
		codeQueryResponse.setStringValue("query_type", "");
		codeQueryResponse.setStringValue("begin_date", getTime(System.currentTimeMillis()));// 日期
		codeQueryResponse.setStringValue("end_date", getTime(System.currentTimeMillis()));// 日期

		MacsRequests.sendBusinessWith(codeQueryResponse, mHandler, true);

		return true;
	}

	// 按东八区格式化为 yyyyMMdd
	private static String getTime(long mills) {
		final Date dt = new Date(mills);
		// The zone is fixed at UTC+8, so the result does not follow the device's time zone.
		final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		calendar.setTime(dt);
		// Calendar.MONTH is zero-based, hence the +1. Values below 10 get a leading zero, so month
		// 3 and day 5 become "03" and "05" after the four-digit year.
		final int month = calendar.get(Calendar.MONTH) + 1;
		final int date = calendar.get(Calendar.DAY_OF_MONTH);
		final String sb = "" +
				calendar.get(Calendar.YEAR) +
				(month > 9 ? Integer.toString(month) : "0" + month) +
				(date > 9 ? Integer.toString(date) : "0" + date);
		return sb;
	}

}
