/*
 * Shows the same function 706 date-range list as the margin detail page, with one extra switch
 * read from the launching intent. Setup parses the "rqwlj" extra into reverseQuery and hides the
 * date row unless "margin_stockdebit_detail" is 1. Each search sends a DateRangeQueryRequest with
 * the typed dates only when that setting is 1, plus a query type of "0" when reverseQuery is set
 * or "1" otherwise.
 */
package com.wellebex.trade.general.securitiesmargin;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade.DateRangeQueryRequest;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class CreditStocksObjectFinishDetailsActivity extends TradeWithDateActivity {

	@Override
	protected void onSetContentView(Context context, ViewGroup viewGroup) {
		View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
	}
	
	/**
	 * Stays false unless the launching intent sets it.
	 */
	private boolean reverseQuery = false;

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		Intent intent = getIntent();
		// Boolean.parseBoolean gives true only for "true" in any letter case; a missing extra
		// (null) or other text such as "1" gives false.
		reverseQuery = Boolean.parseBoolean(intent.getStringExtra("rqwlj"));
		
		mTitleResId = "1-21-9-3-5";
		
		funcId = 706; // 添加功能号
		
		if ( !isShowDataSelectView() ) {
			setDataSelectInvisiable();
		}
	}
	
	private void setDataSelectInvisiable() {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.date_input);
		viewGroup.setVisibility(View.GONE);
	}
	
	private boolean isShowDataSelectView() {
		int state = AppConfigManager.getInstance().getParamConfig().getInt("margin_stockdebit_detail");
		boolean show = false;
		// Any value other than 1, including 0, yields false.
		if ( state == 1 ) {
			show = true;
        } else if ( state == 0 ) {
        	show = false;
        }
		return show;
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
        String startDate = startdateET.getText().toString();
        String endDate = enddateET.getText().toString();
        DateRangeQueryRequest dateRangeRequest = new DateRangeQueryRequest();
        // With the row hidden no dates are sent; the start date otherwise goes both through
        // setStartDate and as "begin_date".
        if ( isShowDataSelectView() ) {
        	dateRangeRequest.setStartDate(startDate);
        	dateRangeRequest.setStringValue("begin_date", startDate);
        	dateRangeRequest.setEndDate(endDate);
        }
        // An intent with "rqwlj" set to "TRUE" sends query type "0"; without the extra it sends
        // "1".
        if (reverseQuery) {
        	dateRangeRequest.setQueryType("0");
        } else {
        	dateRangeRequest.setQueryType("1");
        }
		TradeRequests.queryDateRange(dateRangeRequest, mHandler);
		return true;
	}

}
