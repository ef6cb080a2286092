/*
 * Loads the balance for the funds page. It returns false without querying once tradeQuery is set;
 * otherwise it shows progress and sends a BalanceQuery after setting funcId to 7767.
 */
package com.wellebex.hk.hugangtong;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.stock.BalanceQuery;
import com.wellebex.winner.trade.biz.stock.STMoneyActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class HKFundsQueryActivity extends STMoneyActivity {
	@Override
	protected boolean loadData() {
		if (tradeQuery != null) {
			return false;
		}
		showProgressDialog();

		funcId = 7767;
		String mPageId = getActivityId();
		BalanceQuery em = new BalanceQuery();
		// Page "1-21-39-8" queries exchange type "G" and "1-21-58-7" queries "S"; any other page
		// id sends no exchange type.
		if ("1-21-39-8".equals(mPageId)) {
			em.setExchangeType("G");
		} else if ("1-21-58-7".equals(mPageId)) {
			em.setExchangeType("S");
		}
		MacsRequests.sendBusinessWith(em, mHandler, true);
		return true;
	}
}
