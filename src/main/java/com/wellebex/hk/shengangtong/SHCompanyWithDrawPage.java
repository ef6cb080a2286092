/*
 * Withdrawal tab page that changes its base page only by having inits create the withdraw business
 * from the fixed key below; onResume only calls the base.
 */
package com.wellebex.hk.shengangtong;

import android.content.Context;

import com.wellebex.hk.business.TradeBusinessFactory;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.query.withdraw.TradeWithdrawPage;

public class SHCompanyWithDrawPage extends TradeWithdrawPage {
    public SHCompanyWithDrawPage(Context ctx, TabViewPagerController uikeController) {
        super(ctx, uikeController);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void inits() {
        mWithdrawBiz = TradeBusinessFactory.createTradeWithdrawBusiness("1-21-58-32");
    }

}
