/*
 * Lists credit agreement data for function 731. Setup sets the title and function number, and each
 * load shows a progress dialog and sends a CodeQueryResponse built with 112 and 731 through
 * MacsRequests, with replies going to mHandler.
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

public class CreditTreatyActivity extends AbstractTradeListActivity {
	@Override
	protected void onSetContentView(Context context, ViewGroup viewGroup) {
		View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		
		mTitleResId = "1-21-9-5-3";
		
		funcId = 731; // 添加功能号
	}
	
	@Override
	protected boolean loadData() {
		showProgressDialog();
        // The 731 passed here matches the funcId set in onWellebexInitPage.
        MacsRequests.sendBusinessWith(new CodeQueryResponse(112, 731), mHandler, true);
		
		return true;
	}

}
