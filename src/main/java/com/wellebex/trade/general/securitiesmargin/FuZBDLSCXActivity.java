/*
 * Date-range screen for function 728 that sends a ClientInfoQuery through MacsRequests. The
 * boolean config margin_credit_debt_ishistory controls both the screen and the request. When it is
 * false, the date row is hidden at init and the request carries no begin_date or end_date. When it
 * is true, both date fields are sent as typed.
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

public class FuZBDLSCXActivity extends TradeWithDateActivity {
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
		MacsRequests.sendBusiness(tradeQuery, mHandler);
		return true;
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 728;
		if(!AppConfigManager.getInstance().getParamConfig().getBoolean("margin_credit_debt_ishistory")){
			// The whole date_input row is hidden, not just the two fields.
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

	@Override
	public CharSequence getCustomeTitle() {
		// The title comes from a string resource.
		return getResources().getString(R.string.rr_fzbdls);
	}
}
