package com.wellebex.hk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.stock.BalanceQuery;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.hk.business.TradeBusinessFactory;
import com.wellebex.hk.hugangtong.HKStockBuyPage;
import com.wellebex.hk.hugangtong.HKStockTabActivity;
import com.wellebex.hk.hugangtong.TradeHKEntrustView;
import com.wellebex.hk.shengangtong.SHStockTabActivity;
import com.wellebex.hk.views.TradeSHEntrustView;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.biz.stock.page.AbstractTradeStockEntrustPage;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

/**
 * Shanghai-HK connect (page "1-21-39", exchange G) under the real app against the MACS stand-in:
 * the hub's buy tab places a board-lot order; below the price it stays open, shows in the
 * withdraw tab and its cancel there removes it; at the price it fills into the holdings tab,
 * whose asset summary shows the account's total assets. The
 * Shenzhen-HK hub ("1-21-58", exchange S) likewise fills a board lot into the holding.
 */
@RunWith(RobolectricTestRunner.class)
public class HkConnectTradeTest {
    /**
     * The Shanghai hub opened in setUp. The tab indexes used below are 0 buy, 2 withdraw, 3
     * holdings and 4 query.
     */
    private HKStockTabActivity hub;

    @Before
    public void setUp() throws Exception {
        // The order matters as used here: start first, then login, then open the page.
        HkTestApp.start();
        HkTestApp.login("10001", "123456");
        hub = HkTestApp.open("1-21-39", null);
    }

    private List<TabPage> tabs() {
        // geTabPages is the adapter's method name as it stands, and the list it returns is indexed
        // by tab position.
        return ((TabPageAdapter) ((TabViewPager) hub.findViewById(R.id.tab_pager)).getAdapter()).geTabPages();
    }

    /** The account's open G orders, by the withdraw tab's own query. */
    private static int openOrders() throws Exception {
        DatasetBizPacket q = TradeBusinessFactory.createTradeQueryBusiness("1-21-39-3").getPacket();
        return new CodeQueryResponse(HkTestApp.call(q).getMessageBody()).getRowCount();
    }

    private void buy(String price) throws Exception {
        // Tab 0 is cast to HKStockBuyPage, so a change in tab order would throw ClassCastException
        // here.
        HKStockBuyPage buy = (HKStockBuyPage) tabs().get(0);
        final TradeHKEntrustView form = (TradeHKEntrustView) buy.findViewById(R.id.tradenormalentrustview);
        HkTestApp.type(form.findViewById(R.id.code_et), "00700");
        // Typing the code starts lookups. The wait holds until the form shows stock account H10001
        // and a board lot of 100, so the order is placed only after the code's details have
        // arrived.
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return "H10001".equals(form.getStockAccount()) && "100".equals(form.getMeishougushu());
            }
        }));
        HkTestApp.type(form.findViewById(R.id.price_et), price);
        HkTestApp.type(form.findViewById(R.id.amount_et), "100");
        // A short idle lets the typed values settle before the OK tap reads them.
        HkTestApp.idle(50);
        HkTestApp.tap(buy.findViewById(R.id.trade_ok_btn));
        HkTestApp.clickDialog("确认");
    }

    @Test
    public void boardLotBuyBelowThePriceStaysOpenAndTheWithdrawTabCancelsIt() throws Exception {
        // Counting before buying keeps the check relative: with 3 open orders already, success
        // means 4.
        final int before = openOrders();
        // 300.00 is this test's below-the-price case, so the order is expected to stay open rather
        // than fill.
        buy("300.00");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return openOrders() == before + 1;
            }
        }));

        // The assertion requires the click on the 撤单 caption to report success before the withdraw
        // page is read.
        assertTrue(HkTestApp.click(hub.findViewById(R.id.tab_view), "撤单"));
        final TabPage withdraw = tabs().get(2);
        // This first wait's result feeds a message that prints the row count (-1 when there is no
        // adapter), the expected count and the pager's current item, to show which step failed.
        boolean listed = HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                TitleListViewAdapter rows = HkTestApp.list(withdraw);
                return rows != null && rows.getCount() == before + 1;
            }
        });
        assertTrue("rows=" + (HkTestApp.list(withdraw) == null ? -1 : HkTestApp.list(withdraw).getCount()) + " open=" + before + "+1 "
                + ((TabViewPager) hub.findViewById(R.id.tab_pager)).getCurrentItem(), listed);
        // The same condition is awaited again and asserted, so the rows read next come from a list
        // already at the expected size.
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                TitleListViewAdapter rows = HkTestApp.list(withdraw);
                return rows != null && rows.getCount() == before + 1;
            }
        }));
        TitleListViewAdapter rows = HkTestApp.list(withdraw);
        // The test relies on the newest order being listed last. With 2 open orders before, the
        // new one is row 2.
        String newest = HkTestApp.row(withdraw, before);
        // the row reads the direction and the status by name
        assertTrue(newest, newest.contains("00700") && newest.contains("300") && newest.contains("买入") && newest.contains("已报"));
        // Tapping the row opens the cancel confirmation, which 确认 accepts.
        HkTestApp.tapRow(withdraw, before);
        HkTestApp.clickDialog("确认");
        // Once the cancel is processed, the open-order count falls back to its value from before
        // the buy.
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return openOrders() == before;
            }
        }));
    }

    @Test
    public void boardLotBuyAtThePriceFillsIntoTheHoldingsTabWithItsAssets() throws Exception {
        // expected is the holding after the buy: with 200 shares held, it is 300.
        final long expected = HkTestApp.held("G", "00700") + 100;
        double last = Double.parseDouble(HkTestApp.last("00700"));
        // Pricing one above the last price gives the fill case. For a last price of 350.2 the
        // typed price is "351.20", and Locale.US keeps the decimal point a dot.
        buy(String.format(Locale.US, "%.2f", last + 1));
        assertTrue(HkTestApp.click(hub.findViewById(R.id.tab_view), "持仓"));
        final TabPage holdings = tabs().get(3);
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                TitleListViewAdapter rows = HkTestApp.list(holdings);
                // Scans rows for 00700 by code or by name and judges only the first match. That
                // row must show the expected quantity, or the wait goes on.
                for (int i = 0; rows != null && i < rows.getCount(); i++) {
                    String row = HkTestApp.row(holdings, i);
                    if (row.contains("00700") || row.contains("腾讯控股")) {
                        return row.contains(String.valueOf(expected));
                    }
                }
                return false;
            }
        }));
        // only the Shanghai connect's stocks (the account also holds 00005 via S and 430047 on the share-transfer system)
        for (int i = 0; i < HkTestApp.list(holdings).getCount(); i++) {
            // Each row is checked, so a single row from another market fails the test.
            String row = HkTestApp.row(holdings, i);
            assertTrue(row, !row.contains("00005") && !row.contains("430047"));
        }
        // the asset summary above the list (7767): the account's total assets
        BalanceQuery assets = new BalanceQuery(HkTestApp.call(new BalanceQuery()).getMessageBody());
        final String total = AmountFormatter.formatAmount(Double.parseDouble(assets.getAssetBalance()));
        assertTrue(total, HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return HkTestApp.texts(holdings).contains(total);
            }
        }));
    }

    @Test
    public void shenzhenHubBoardLotBuyAtThePriceFillsIntoTheHolding() throws Exception {
        // The Shenzhen hub is opened separately. Its tabs are reached with HkTestApp.page, because
        // tabs() reads only the Shanghai hub.
        SHStockTabActivity sz = HkTestApp.open("1-21-58", null);
        TabPage buy = HkTestApp.page(sz, 0);
        final TradeSHEntrustView form = (TradeSHEntrustView) buy.findViewById(R.id.tradenormalentrustview);
        HkTestApp.type(form.findViewById(R.id.code_et), "00005");
        // Here the board lot for 00005 is expected to be 400, so the amount typed is one lot.
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return "H10001".equals(form.getStockAccount()) && "400".equals(form.getMeishougushu());
            }
        }));
        // Read after the form is ready and before ordering, so the check is relative: 800 held
        // before means 1200 after.
        final long before = HkTestApp.held("S", "00005");
        HkTestApp.type(form.findViewById(R.id.price_et), String.format(Locale.US, "%.2f", Double.parseDouble(HkTestApp.last("00005")) + 1));
        HkTestApp.type(form.findViewById(R.id.amount_et), "400");
        HkTestApp.idle(50);
        HkTestApp.tap(buy.findViewById(R.id.trade_ok_btn));
        HkTestApp.clickDialog("确认");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.held("S", "00005") == before + 400;
            }
        }));
    }

    /** Loading a stock on the Shenzhen-HK hub's buy tab reads the client's age from the client info (415) it asks, for the age check before an order. */
    @Test
    public void shenzhenHubBuyTabReadsTheClientsAge() throws Exception {
        SHStockTabActivity sz = HkTestApp.open("1-21-58", null);
        final TabPage buy = HkTestApp.page(sz, 0);
        HkTestApp.type(buy.findViewById(R.id.tradenormalentrustview).findViewById(R.id.code_et), "00005");
        final String age = new DatasetBizPacket(HkTestApp.call(new DatasetBizPacket(103, 415)).getMessageBody()).getStringValue("client_age");
        // clientAge is a private field of AbstractTradeStockEntrustPage and is read by reflection
        // from the buy page. The wait holds until the page has set it.
        final java.lang.reflect.Field clientAge = AbstractTradeStockEntrustPage.class.getDeclaredField("clientAge");
        clientAge.setAccessible(true);
        assertTrue(age, HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return age.equals(clientAge.get(buy));
            }
        }));
    }

    /** Opens the item of the hub's query tab (查询) showing the caption, as a tap on it does. */
    private Activity query(String caption) throws Exception {
        assertTrue(HkTestApp.click(hub.findViewById(R.id.tab_view), "查询"));
        HkTestApp.idle(50);
        // The query tab is index 4. Its items are matched by the texts of the views the adapter
        // builds.
        ListView items = (ListView) tabs().get(4).findViewById(R.id.list);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // getView with no convert view builds each row fresh, so items that are off screen can
            // be matched too.
            if (HkTestApp.texts(items.getAdapter().getView(i, null, items)).contains(caption)) {
                com.wellebex.winner.trade.TradeTestApp.tapItem(items, i);
                // Under Robolectric the tap only records an intent. getNextStartedActivity takes
                // that intent and TradeTestApp.build creates the activity, so its views can be
                // read.
                return com.wellebex.winner.trade.TradeTestApp.build(org.robolectric.Shadows.shadowOf(hub).getNextStartedActivity());
            }
        }
        // If no item matches, the test fails and names the caption it looked for.
        throw new AssertionError("no query item " + caption);
    }

    @Test
    public void theQueryTabsDealsListShowsTheFilledBuy() throws Exception {
        // last is kept as text because the deals row is expected to show that price string, even
        // though the order was priced one above it.
        final String last = HkTestApp.last("00700");
        buy(String.format(Locale.US, "%.2f", Double.parseDouble(last) + 1));
        final Activity deals = query("当日成交");
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                // The list is read from the new activity's decor view, and it may be absent or
                // empty until the query returns.
                TitleListViewAdapter rows = HkTestApp.list(deals.getWindow().getDecorView());
                if (rows == null || rows.getCount() == 0) {
                    return false;
                }
                // Only the last row is checked, taken as the newest deal.
                String row = HkTestApp.row(deals.getWindow().getDecorView(), rows.getCount() - 1);
                return row.contains("00700") && row.contains("买入") && row.contains(last);
            }
        }));
    }

    @Test
    public void theQueryTabsFundsPageShowsTheAccountsMoney() throws Exception {
        BalanceQuery assets = new BalanceQuery(HkTestApp.call(new BalanceQuery()).getMessageBody());
        final String enable = assets.getEnableBalance();
        final Activity funds = query("资金查询");
        assertTrue(enable, HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                String shown = HkTestApp.texts(funds.getWindow().getDecorView());
                return shown.contains("可用资金") && shown.contains(enable);
            }
        }));
    }

    @Test
    public void shenzhenHubSellAtThePriceFillsFromTheHolding() throws Exception {
        SHStockTabActivity sz = HkTestApp.open("1-21-58", null);
        // the hub's 卖出 tab, tapped
        assertTrue(HkTestApp.click(sz.findViewById(R.id.tab_view), "卖出"));
        // Idling lets the pager move to the tapped tab before page 1 is read. The next assertion
        // checks that the pager is on item 1.
        HkTestApp.idle(50);
        TabPage sell = HkTestApp.page(sz, 1);
        assertEquals(1, ((com.wellebex.winner.business.hswidget.tab.TabViewPager) sz.findViewById(R.id.tab_pager)).getCurrentItem());
        final TradeSHEntrustView form = (TradeSHEntrustView) sell.findViewById(R.id.tradenormalentrustview);
        HkTestApp.type(form.findViewById(R.id.code_et), "00005");
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return "H10001".equals(form.getStockAccount()) && "400".equals(form.getMeishougushu());
            }
        }));
        final long before = HkTestApp.held("S", "00005");
        // Pricing one below the last price is the sell-side fill case: for a last price of 40.00
        // it types "39.00".
        HkTestApp.type(form.findViewById(R.id.price_et), String.format(Locale.US, "%.2f", Double.parseDouble(HkTestApp.last("00005")) - 1));
        HkTestApp.type(form.findViewById(R.id.amount_et), "400");
        HkTestApp.idle(50);
        HkTestApp.tap(sell.findViewById(R.id.trade_ok_btn));
        HkTestApp.clickDialog("确认");
        // The holding drops by one lot, so 1200 held before means 800 after.
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.held("S", "00005") == before - 400;
            }
        }));
    }
}
