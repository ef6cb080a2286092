/*
 * Reuses the TDEntrustQueryActivity list for function 7727 and shows operation buttons. Only
 * operation type 3 gets a label, "预约". Loading is replaced by an account info query.
 */
package com.wellebex.trade.other.baojiahuigou;

import com.wellebex.winner.trade.request.TradeRequests;

import java.util.HashMap;
import java.util.Map;

/**
 * 不再续做预约
 */
public class  BuZaiXuZuoYuYueActivity extends TDEntrustQueryActivity {

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		// 功能号
		funcId = 7727;

		// 显示操作按钮
		mShowButton = true;

		mTitleResId = "1-21-11-16";

		// The map has a single entry, so only key 3 gets the "预约" label.
		Map<Integer, String> map = new HashMap<Integer, String>(4);
		map.put(3, getButtonName());
		super.setOperationTypeButtonName(map);
	}

	@Override
	public String getButtonName() {
		return "预约";
	}

	@Override
	protected boolean loadData() {
		// This only sends the request and reports true. The result arrives later in mHandler.
		TradeRequests.queryAccountInfo(mHandler);
		return true;
	}

}
