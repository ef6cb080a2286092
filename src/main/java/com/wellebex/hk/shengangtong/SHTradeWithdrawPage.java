/*
 * Withdraw page whose inits binds mWithdrawBiz to the withdraw business that TradeBusinessFactory
 * creates for "1-21-58-3"; both constructors only delegate to the base class.
 */
package com.wellebex.hk.shengangtong;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.hk.business.TradeBusinessFactory;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.query.withdraw.TradeWithdrawPage;

public class SHTradeWithdrawPage extends TradeWithdrawPage {

	public SHTradeWithdrawPage(Context context, TabViewPagerController parent) {
		super(context, parent);
	}
	
	public SHTradeWithdrawPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	@Override
	protected void inits() {
		mWithdrawBiz=TradeBusinessFactory.createTradeWithdrawBusiness("1-21-58-3");
	}

}
