/*
 * Withdraw tab page that reuses TradeWithdrawPage and only swaps in the KCB withdraw business.
 */
package com.wellebex.winner.kcb.page;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.kcb.factory.TradeBusinessFactory;
import com.wellebex.winner.trade.biz.query.withdraw.TradeWithdrawPage;

public class KcbWithdrawPage extends TradeWithdrawPage {
    public KcbWithdrawPage(Context context, TabViewPagerController tabPage) {
		super(context,tabPage);
	}
    public KcbWithdrawPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	protected void inits() {
		// The factory ignores the code passed here and always returns a new KcbWithdrawBusiness.
		mWithdrawBiz = TradeBusinessFactory.createWithdrawBusiness("1-21-39-3");
	}

}
