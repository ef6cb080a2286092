package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.trade.home.NewTradeHomeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The trade home tab of the main screen against the MACS stand-in: with account 10001 logged in it
 * shows the account and its total assets from the funds query (405), each amount under its label.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeHomeTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    @Test
    public void theTradeTabShowsTheLoggedInAccountsAssets() throws Exception {
        Activity main = TradeTestApp.main();
        assertTrue(TradeTestApp.click(main.findViewById(com.wellebex.main.R.id.main_down_layout), "交易"));
        TradeTestApp.idle(200);
        final BaseView home = HomeViewManager.getInstance().getCurrentView();
        assertTrue(String.valueOf(home), home instanceof NewTradeHomeView);
        FundBalanceQuery funds = new FundBalanceQuery(TradeTestApp.call(new FundBalanceQuery()).getMessageBody());
        final String asset = AmountFormatter.formatAmount(NumberUtils.parseDouble(funds.getAssetBalance(), 0.0));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                TextView total = (TextView) home.getView().findViewById(R.id.tv_total_asset);
                return total != null && total.isShown() && asset.equals(String.valueOf(total.getText()));
            }
        }));
        // each amount under its label, the account (masked) at the top
        String shown = TradeTestApp.texts(home.getView());
        assertTrue(shown, shown.contains("[总资产][" + asset + "]") && shown.contains("[可用资金]") && shown.contains("[总市值]"));
        assertEquals("10001", String.valueOf(((TextView) home.getView().findViewById(R.id.account_button)).getText()));
    }

    /** The shown text view under root with the text (null when there is none). */
    public static TextView shown(android.view.View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView v = shown(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void theTradeTabOffersTheHkConnectAndShareTransferHubs() throws Exception {
        Activity main = TradeTestApp.main();
        assertTrue(TradeTestApp.click(main.findViewById(com.wellebex.main.R.id.main_down_layout), "交易"));
        TradeTestApp.idle(200);
        android.view.View home = HomeViewManager.getInstance().getCurrentView().getView();
        String[][] hubs = {{"沪港通", "com.wellebex.hk.hugangtong.HKStockTabActivity"},
                {"深港通", "com.wellebex.hk.shengangtong.SHStockTabActivity"},
                {"股转系统", "com.wellebex.sharetransfer.activity.StockShareMainActivity"}};
        for (String[] hub : hubs) {
            // the row of the hub: its title, tapped on the row that holds it
            android.view.View row = shown(home, hub[0]);
            assertTrue(hub[0] + ": " + TradeTestApp.texts(home), row != null);
            while (!row.hasOnClickListeners()) {
                row = (android.view.View) row.getParent();
            }
            TradeTestApp.tap(row);
            Activity opened = TradeTestApp.next();
            assertEquals(hub[1], opened == null ? null : opened.getClass().getName());
            assertTrue(TradeTestApp.texts(opened.getWindow().getDecorView()), TradeTestApp.texts(opened.getWindow().getDecorView()).contains(hub[0]));
        }
    }
}
