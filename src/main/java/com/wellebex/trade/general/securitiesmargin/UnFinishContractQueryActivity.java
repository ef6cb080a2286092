/*
 * Serves two contract lists. By default it shows unfinished contracts with query_type "0".
 * Launched with activity_id "1-21-9-5-4", it shows finished contracts with query_type "1" and the
 * rr_yljhy title. For finished contracts, the margin_finish_contract_ishistory parameter decides
 * whether the date row is shown and whether the dates are sent with the 28501 request.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 未了结合约查询，已了结合约查询
 */
public class UnFinishContractQueryActivity extends TradeWithDateActivity {
	/**
	 * "0" holds for every launch without the finished-contract activity id.
	 */
	private String mQueryType = "0";
	/**
	 * Changed only in onWellebexInitPage, and read by getCustomeTitle.
	 */
	private int mTitleResource = R.string.rr_wljhy;

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		String activityId = getIntent().getStringExtra("activity_id");
		if (!TextUtils.isEmpty(activityId) && activityId.equals("1-21-9-5-4")) {
			mQueryType = "1";
			if (mQueryType.equals("1")) {
				mTitleResource = R.string.rr_yljhy;
			}
		}
		funcId = 28501;
		// loadSearchData checks the same condition, so the visible date row and the dates sent
		// stay in step.
		if (mQueryType.equals("1") && AppConfigManager.getInstance().getParamConfig().getBoolean("margin_finish_contract_ishistory")) {
			dateLinearLayout.setVisibility(View.VISIBLE);
		} else {
			dateLinearLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		CodeQueryResponse codeQueryResponse = new CodeQueryResponse(112,28501);
		codeQueryResponse.setStringValue("query_type", mQueryType);
		// For unfinished contracts, or with the parameter off, no dates are sent, only query_type.
		if("1".equals(mQueryType) && AppConfigManager.getInstance().getParamConfig().getBoolean("margin_finish_contract_ishistory") ){
			codeQueryResponse.setStringValue("begin_date", startdateET.getText().toString());// 日期
			codeQueryResponse.setStringValue("end_date", enddateET.getText().toString());// 日期
		}
		MacsRequests.sendBusinessWith(codeQueryResponse, mHandler, true);

		return true;
	}

	@Override
	public CharSequence getCustomeTitle() {
		// Returns the title chosen in onWellebexInitPage, or rr_wljhy by default.
		return getResources().getString(mTitleResource);
	}
}
