/*
 * A list page under function id 407. loadData shows a progress dialog and sends a new
 * AgreementStatusRequest to the inherited mHandler. Handling the reply and filling the list are
 * left to AbstractTradeListActivity.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade.AgreementStatusRequest;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 股东查询
 */
public class CreditStockHolderQueryActivity extends AbstractTradeListActivity {
  
    @Override
    protected void onSetContentView(Context context, ViewGroup extendView) {
        View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
    }

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
        mTitleResId = "1-21-9-5-12";
        funcId = 407;
	}
	
    @Override
    protected boolean loadData(){
        showProgressDialog();
        // No field is set on the request, so it goes out with AgreementStatusRequest's own
        // defaults.
        AgreementStatusRequest request = new AgreementStatusRequest();
        MacsRequests.sendBusinessWith(request, mHandler, true);
        return true;
    }
}
