/*
 * List screen of repurchase contracts, loaded by one contract query with query type "34" whose
 * reply comes on function 7786. Each row shows a "展期" button. Tapping it selects that row and
 * opens RepurchaseZhanqiEntrustPage with the row's contract_id, exchange_type and real_date_back,
 * the last sent under the key "date".
 */
package com.wellebex.trade.other.stockrepurchase;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.h.srp.ContractQueryRequest;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.views.item.SixInfoButtonViewBsName;

public class RepurchaseZhanqiActivity extends TradeListActivity<SixInfoButtonViewBsName> {
	/**
	 * Row index of the last tapped button, taken from the view tag.
	 */
	private int withDrawIndex;
	private View.OnClickListener listener;


	@Override
	protected void onSetContentView(Context context,ViewGroup parent)
	{
		View.inflate(context, R.layout.trade_withdraw_activity,
				getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// 7786 is the function number of the contract query sent in loadData.
		funcId = 7786;
		mTosatMessage = "";
		mTitleResId = "1-21-4-5";
		mShowButton = true;
	}

	@Override
	protected boolean loadData() {
		this.showProgressDialog();
		ContractQueryRequest contractQueryRequest = new ContractQueryRequest();
		contractQueryRequest.setQueryType("34");
		contractQueryRequest.setBeginDate("");
		contractQueryRequest.setEndDate("");
		MacsRequests.sendBusinessWith(contractQueryRequest, mHandler, true);
		return true;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "";
	}

	@Override
	public String getButtonName() {
		return "展期";
	}
	
	@Override
	public View.OnClickListener getListener() {
		// The listener is built once and shared by every row's button; the tag tells the rows
		// apart.
		if(listener==null){
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					withDrawIndex = (Integer) v.getTag();
					// Moves tradeQuery's cursor so that the values put into the intent come from
					// the tapped row.
					tradeQuery.setRowIndex(withDrawIndex);
    				Intent intent = new Intent();
    				intent.setClass(RepurchaseZhanqiActivity.this, RepurchaseZhanqiEntrustPage.class);
					intent.putExtra("contract_id", tradeQuery.getStringValue("contract_id"));
					intent.putExtra("exchange_type", tradeQuery.getStringValue("exchange_type"));
					// The entrust page reads this as "date" and uses it as both the original and
					// the proposed return date.
					intent.putExtra("date", tradeQuery.getStringValue("real_date_back"));
    				startActivity(intent);
				}
			};
		}
		return listener;
	}
}
