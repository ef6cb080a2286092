/*
 * Lists credit asset rows. loadData shows a progress dialog and calls queryCreditAssets with 0,
 * mHandler and "05", using function id 705 from init. handleMessageData turns the reply into a
 * CodeQueryResponse and builds the list adapter from it.
 */
package com.wellebex.trade.general.securitiesmargin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;

public class CreditComprehenActivity extends AbstractTradeListActivity {

	@Override
	protected boolean loadData() {
		showProgressDialog();
		TradeRequests.queryCreditAssets(0, mHandler, "05");
		return true;
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup extendView) {
		View.inflate(context, R.layout.winner_detail_activity, getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 705;
		mTitleResId = "1-21-9-5-17";
	}

	@Override
	protected void handleMessageData(byte[] data, int functionId) {
		CodeQueryResponse response = new CodeQueryResponse(data);
		response.setFunctionId(functionId);
		// A reply without a dataset returns here and leaves the current adapter in place; a
		// dataset with zero rows clears the list and shows mTosatMessage.
		if (response == null || response.getDataset() == null) {
			return;
		}

		if (response.getRowCount() > 0) {
			// The display type is set on the response before CountDownButtonHelper builds the
			// adapter from it.
			response.setDisplayType(1);
			setListAdapter(CountDownButtonHelper.createListAdapter(getApplicationContext(), response));
		} else {
			setListAdapter(null);
			CommonUtils.showToast(mTosatMessage);
		}
	}
}
