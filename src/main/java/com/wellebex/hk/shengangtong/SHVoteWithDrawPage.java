/*
 * Withdraw page for vote declarations. It reuses TradeWithdrawPage and only swaps in the withdraw
 * business created for id "1-21-58-31", the same id SHCancelVoteBusiness passes for its query
 * business.
 */
package com.wellebex.hk.shengangtong;

import android.content.Context;

import com.wellebex.hk.business.TradeBusinessFactory;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.query.withdraw.TradeWithdrawPage;

public class SHVoteWithDrawPage extends TradeWithdrawPage {

	public SHVoteWithDrawPage(Context context,
			TabViewPagerController tabViewPager) {
		super(context, tabViewPager);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void inits() {
		mWithdrawBiz = TradeBusinessFactory.createTradeWithdrawBusiness("1-21-58-31");
	}

}
