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

    /** The row that shows the text, as a finger taps it (the nearest parent that takes a tap). */
    public static android.view.View row(android.view.View root, String text) {
        android.view.View row = shown(root, text);
        assertTrue(text + ": " + TradeTestApp.texts(root), row != null);
        while (!row.hasOnClickListeners()) {
            row = (android.view.View) row.getParent();
        }
        return row;
    }

    /** The activity the app starts next, once it has started one (a page may open after a reply). */
    private static Activity opened() throws Exception {
        final Activity[] next = new Activity[1];
        TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                next[0] = TradeTestApp.next();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /**
     * The trade tab's rows open their pages (the home's views stay cached across the tests of a run, so one
     * test taps them all): the HK connect and share transfer hubs; 现金宝 and 新钱包 at once, and from the
     * more menu (更多交易) through their menu's one function, the menu listing the general menus only, each
     * opening a page with content; the new-stock and new-bond rows, their day's
     * counts readable, the new-issue page listing the issues on stock and on bond data.
     */
    @Test
    public void theTradeTabsRowsOpenTheirPages() throws Exception {
        Activity main = TradeTestApp.main();
        assertTrue(TradeTestApp.click(main.findViewById(com.wellebex.main.R.id.main_down_layout), "交易"));
        TradeTestApp.idle(200);
        final android.view.View home = HomeViewManager.getInstance().getCurrentView().getView();
        String[][] hubs = {{"沪港通", "com.wellebex.hk.hugangtong.HKStockTabActivity"},
                {"深港通", "com.wellebex.hk.shengangtong.SHStockTabActivity"},
                {"股转系统", "com.wellebex.sharetransfer.activity.StockShareMainActivity"}};
        for (String[] hub : hubs) {
            // the row of the hub: its title, tapped on the row that holds it
            TradeTestApp.tap(row(home, hub[0]));
            Activity opened = TradeTestApp.next();
            assertEquals(hub[1], opened == null ? null : opened.getClass().getName());
            assertTrue(TradeTestApp.texts(opened.getWindow().getDecorView()), TradeTestApp.texts(opened.getWindow().getDecorView()).contains(hub[0]));
        }
        String[][] cash = {{"现金宝", "com.wellebex.cash.htzqxjb.activity.CashHomeActivity"},
                {"新钱包", "com.wellebex.cash.xinqianbao.NewWallet"}};
        for (String[] r : cash) {
            TradeTestApp.tap(row(home, r[0]));
            Activity page = opened();
            assertTrue(r[0] + ": " + page, page != null && page.getClass().getName().startsWith(r[1]));
        }
        TradeTestApp.tap(row(home, "更多交易"));
        Activity more = TradeTestApp.next();
        for (String[] r : cash) {
            assertTrue(TradeTestApp.tapRow((android.widget.ExpandableListView) more.findViewById(R.id.expandable_list_view), r[0]));
            Activity menu = TradeTestApp.next();
            TradeTestApp.idle(200);
            TradeTestApp.tap(row(menu.findViewById(R.id.main_fl), r[0]));
            Activity page = opened();
            assertTrue(r[0] + ": " + page, page != null && page.getClass().getName().startsWith(r[1]));
        }
        // the menu lists the general menus, not the margin home's, and each row opens a page with content
        android.widget.ExpandableListView list = more.findViewById(R.id.expandable_list_view);
        String rows = TradeTestApp.rows(list);
        assertTrue(rows, rows.contains("[新股申购]") && !rows.contains("信用查询") && !rows.contains("额度管理") && !rows.contains("合约管理"));
        for (com.wellebex.common.config.TradeSysConfig.TradeSysConfigItem item : com.wellebex.common.config.AppConfigManager
                .getInstance().getTradeSysConfig().getConfigItems("general", "0")) {
            if (!rows.contains("[" + item.getCaption() + "]")) {
                continue;
            }
            assertTrue(TradeTestApp.tapRow(list, item.getCaption()));
            final Activity page = opened();
            assertTrue(item.getCaption() + ": " + page, page != null);
            // a menu (1-21-63) lists the functions under its row
            final android.view.View content = page.findViewById(R.id.main_fl);
            assertTrue(item.getCaption(), content == null || TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() {
                    return TradeTestApp.texts(content).length() > 0;
                }
            }));
        }
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(home).contains("[今日有2只新股申购]") && TradeTestApp.texts(home).contains("[今日有1只可转债申购]");
            }
        }));
        // the count stands beside its row's title at a width it can be read at
        assertTrue(shown(home, "今日有2只新股申购").getWidth() >= com.wellebex.common.utils.CommonUtils.dpToPx(48));
        // the new-issue page (1-21-4-47) on stock data, and on bond data
        String[][] issues = {{"新股申购", "汇通新材", "[今日打新][新股日历][我的申购]"}, {"新债申购", "汇通转债", "[今日打新][新债日历][我的申购]"}};
        for (String[] r : issues) {
            TradeTestApp.tap(row(home, r[0]));
            final Activity page = opened();
            assertTrue(String.valueOf(page), page instanceof com.wellebex.trade.general.ipo.activity.IPONewStockActivity);
            assertTrue(r[1], TradeTestApp.await(TradeTestApp.shows(page, r[1])));
            assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()), TradeTestApp.texts(page.getWindow().getDecorView()).contains(r[2]));
        }
    }
}
