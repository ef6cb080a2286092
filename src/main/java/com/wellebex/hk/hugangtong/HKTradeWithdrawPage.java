/*
 * Withdraw page that keeps all of TradeWithdrawPage except inits, which only sets mWithdrawBiz to
 * the business created for id "1-21-39-3" and does not call the base inits.
 */
package com.wellebex.hk.hugangtong;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.hk.business.TradeBusinessFactory;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.query.withdraw.TradeWithdrawPage;

public class HKTradeWithdrawPage extends TradeWithdrawPage {

	public HKTradeWithdrawPage(Context context,
			TabViewPagerController controller) {
		super(context, controller);
	}
	public HKTradeWithdrawPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void inits() {
		mWithdrawBiz = TradeBusinessFactory.createTradeWithdrawBusiness("1-21-39-3");
	}
}
