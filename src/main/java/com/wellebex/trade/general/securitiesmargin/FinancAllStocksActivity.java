/*
 * Lists the reply to function 705, requested with money_type "0" and sent with tag "03" through
 * TradeRequests. handleMessageData parses the reply and ignores it when it has no raw dataset.
 * When the reply has rows, it builds the list adapter with CountDownButtonHelper; when it is
 * empty, it clears the list and shows mTosatMessage.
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

public class FinancAllStocksActivity extends AbstractTradeListActivity {
	@Override
	protected void onSetContentView(Context ctx, ViewGroup container) {
		View.inflate(ctx, R.layout.winner_detail_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 705;
		mTitleResId = "1-21-9-2-7";
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		CodeQueryResponse tradeQuery = new CodeQueryResponse(112, 705);
		tradeQuery.setStringValue("money_type", "0");
		TradeRequests.sendWithTag(tradeQuery, mHandler, "03");
		return true;
	}

	@Override
	protected void handleMessageData(byte[] data, int functionId) {
		CodeQueryResponse bizDataset = new CodeQueryResponse(data);
		// The parsed reply is stamped with the id it arrived under.
		bizDataset.setFunctionId(functionId);
		if (bizDataset != null && bizDataset.getRawDataset() == null) {
			return;
		}
		if (bizDataset.getRowCount() > 0) {
			// The cursor is put on row 1 before the adapter is built from the dataset.
			bizDataset.setRowIndex(1);
			setListAdapter(CountDownButtonHelper.buildListAdapter(getApplicationContext(),
					bizDataset));
		} else {
			// An empty reply clears any rows left from the previous load.
			setListAdapter(null);
			CommonUtils.showToast(mTosatMessage);
		}
	}
}
