/*
 * Cash repayment query that sends a ClientInfoQuery under function 728 through MacsRequests. Begin
 * and end dates are attached only when margin_credit_debt_ishistory is true. The business flag is
 * added to every request. At init the dateLinearLayout is hidden for every config value.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade.ClientInfoQuery;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 现金还款查询
 */
public class MarginCashPaymentActivity extends TradeWithDateActivity {
	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		// 两个日期的值
		String beginDate = startdateET.getText().toString();
		String endDate = enddateET.getText().toString();
		ClientInfoQuery tradeQuery = new ClientInfoQuery();
		// 配置项决定是否按日期查询历史记录
		if(AppConfigManager.getInstance().getParamConfig().getBoolean("margin_credit_debt_ishistory")){
			tradeQuery.setStringValue("begin_date", beginDate);
			tradeQuery.setStringValue("end_date", endDate);
		}
		// Set after the optional dates and regardless of the config, so every request carries it.
		tradeQuery.setStringValue("en_business_flag", "31014"); // 现金还款业务标志
		MacsRequests.sendBusiness(tradeQuery, mHandler);
		return true;
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 728;
		if(!AppConfigManager.getInstance().getParamConfig().getBoolean("margin_credit_debt_ishistory")){
			setDataSelectInvisiable();
		}
		// Runs after the config check and hides dateLinearLayout whatever the flag's value.
		dateLinearLayout.setVisibility(View.GONE);
	}

	private void setDataSelectInvisiable() {
		ViewGroup dataSelect = (ViewGroup) findViewById(R.id.date_input);
	}

	@Override
	public CharSequence getCustomeTitle() {
		// The title comes from a string resource.
		return getResources().getString(R.string.rr_cash_payment);
	}
}
