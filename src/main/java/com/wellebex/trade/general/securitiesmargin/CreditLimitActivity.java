/*
 * Queries credit quota rows with function id 28325. Init sets funcId and the title key, then calls
 * loadData directly. loadData builds a CodeQueryResponse with 112 and 28325, sets money_type_key
 * to "0" and sends it to mHandler. handleMessageData keeps the parsed reply in tradeQuery and
 * lists it with display type 0 when it has rows.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;

public class CreditLimitActivity extends AbstractTradeListActivity {

	@Override
	protected void onSetContentView(Context context, ViewGroup extendView) {
		View.inflate(context, R.layout.margin_credit_linit__activity, getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId=28325;
		mTitleResId = "1-21-9-5-8";
		// Loading starts as soon as init has set funcId and the title key.
		loadData();
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		CodeQueryResponse request = new CodeQueryResponse(112, 28325);
		request.setStringValue("money_type_key", "0");
		MacsRequests.sendBusinessWith(request, mHandler, true);
		return true;
	}

	@Override
	protected void handleMessageData(byte[] data, int functionId) {
		tradeQuery = new CodeQueryResponse(data);
		tradeQuery.setFunctionId(functionId);
		// An empty reply shows the toast but does not clear the list, so any previous adapter
		// stays on screen.
		if (tradeQuery != null && tradeQuery.getRowCount() > 0) {
			tradeQuery.setDisplayType(0);
			setListAdapter(CountDownButtonHelper.createListAdapter(getApplicationContext(), this.tradeQuery));
		} else {
			CommonUtils.showToast(mTosatMessage);
		}
	}
}
