/*
 * Drives the stock-query pages of the real app on account 10001 and checks them against what the
 * server reports. The buy helper places an order straight through the call API, then reads the
 * order list back to get the entrust number and the deal money that the pages must show. Each page
 * test opens its page and waits with shows until its list holds every expected string. Fund values
 * come from the server's own fund reply, so the page text is compared with the server's strings
 * rather than with computed numbers.
 */
package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.biz.query.HsTradeGeneralQueryActivity;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.stock.HsTradeMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * The stock-trading queries under the real app against the MACS stand-in, account 10001: after a
 * buy of 100 shares fills, the history orders and deals (1-21-4-10/11) list it, the statement
 * (1-21-4-16) and the config-driven fund flow (1-21-4-12) show the money it took and the balance
 * left, funds by currency (1-21-4-7) shows the cash the desk holds, and the trading page's query
 * tab lists the configured queries and opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class StockQueriesTest {
    /**
     * The stock that every buy in this class places.
     */
    private static final String CODE = "600036";

    /**
     * Runs before each test, so every test begins with a new login as 10001.
     */
    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    /** Buys 100 shares over the quote (the stand-in fills at once); returns {entrust no, deal balance}. */
    private static String[] buy() throws Exception {
        // Quote prices are held in integer units of QuoteBook.UNIT, and dividing as a double turns
        // one into a price with its fraction.
        double last = MacsServer.get().getBook().get(CODE).last() / (double) QuoteBook.UNIT;
        EntrustOrderRequest order = new EntrustOrderRequest();
        order.setExchangeType("1");
        order.setStockAccount("A10001");
        order.setStockCode(CODE);
        // The limit is 5% over the last price, so the order can fill at once. Locale.US keeps a
        // dot as the decimal mark, so a last price of 40.00 gives "42.00".
        order.setEntrustPrice(String.format(Locale.US, "%.2f", last * 1.05));
        order.setEntrustAmount("100");
        order.setEntrustBs("1");
        order.setEntrustProp("0");
        // The server's reply is parsed back as an order request to read the entrust number it
        // assigned.
        String no = new EntrustOrderRequest(TradeTestApp.call(order).getMessageBody()).getEntrustNo();
        DatasetBizPacket orders = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 401)).getMessageBody());
        // The fill price is read from the order's row, not taken from the limit, because the fill
        // can happen below the limit.
        double price = Double.parseDouble(TradeTestApp.find(orders, "entrust_no", no, "business_price"));
        // The deal money is the fill price times the 100 shares, in two decimals, so a fill at
        // 40.12 gives "4012.00".
        return new String[]{no, String.format(Locale.US, "%.2f", price * 100)};
    }

    /**
     * Returns one column of the fund balance reply as the server's string, so it can be searched
     * for in the page text as it is.
     */
    private static String funds(String column) throws Exception {
        return new FundBalanceQuery(TradeTestApp.call(new FundBalanceQuery()).getMessageBody()).getStringValue(column);
    }

    /**
     * Waits until the list's rows contain every given text. Before the list has an adapter the
     * rows count as empty, so any non-empty text keeps the wait going until data arrives.
     */
    static boolean shows(final ListView list, final String... texts) throws Exception {
        return TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                String rows = list.getAdapter() == null ? "" : TradeTestApp.rows(list);
                for (String t : texts) {
                    if (!rows.contains(t)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    static ListView titleList(Activity page) {
        return titleList(page.getWindow().getDecorView());
    }

    /**
     * Takes a plain View so that fragment views from the pager test can be searched as well as
     * whole windows.
     */
    private static ListView titleList(android.view.View page) {
        return ((TitleListView) page.findViewById(R.id.trade_titlelist)).getListView();
    }

    /** The history orders list the buy in their first range (the last 7 days to today), none of it in a range ending yesterday. */
    @Test
    public void historyOrdersAndDealsListTheFilledBuy() throws Exception {
        String[] deal = buy();
        // The page's first range already includes today, so the new order should be listed.
        Activity orders = TradeTestApp.open("1-21-4-10", null);
        final ListView list = titleList(orders);
        assertTrue(shows(list, deal[0]));
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        // An end date of yesterday leaves today out of the range, so the page reports that there
        // is no data.
        TradeHostPagesTest.pick(orders.findViewById(R.id.end_date), yesterday);
        assertTrue(TradeTestApp.await(TradeTestApp.shows(orders, "暂无数据")));
        // The rows are passed as the failure message so a failure shows what the list still held.
        assertTrue(TradeTestApp.rows(list), !TradeTestApp.rows(list).contains(deal[0]));
        // History deals list the order with its 100 shares and its deal money.
        assertTrue(shows(titleList(TradeTestApp.open("1-21-4-11", null)), deal[0], "100", deal[1]));
    }

    @Test
    public void theStatementShowsTheDealsMoneyAndTheBalanceLeft() throws Exception {
        String[] deal = buy();
        AbstractTradeListActivity bill = TradeTestApp.open("1-21-4-16", null);
        // The statement lists the deal money as negative, since the buy took cash, next to the
        // balance the server holds after it.
        assertTrue(shows(bill.getListView(), CODE, "-" + deal[1], funds("current_balance")));
    }

    @Test
    public void aStatementRangeEndingBeforeItStartsIsRefused() throws Exception {
        final AbstractTradeListActivity bill = TradeTestApp.open("1-21-4-16", null);
        // the page's own first query (the last 7 days) answers first
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The page runs its own first query on opening, and it must answer before the
                // dates are changed.
                return bill.getListView().getAdapter() != null;
            }
        }));
        TradeTestApp.idle(300);
        java.util.Calendar from = java.util.Calendar.getInstance();
        from.add(java.util.Calendar.DATE, -10);
        java.util.Calendar to = java.util.Calendar.getInstance();
        // The end date is 20 days back and the start is 10 days back, so the range ends before it
        // starts.
        to.add(java.util.Calendar.DATE, -20);
        TradeHostPagesTest.pick(bill, R.id.startdateET, from);
        TradeHostPagesTest.pick(bill, R.id.enddateET, to);
        TradeTestApp.click(bill.getWindow().getDecorView(), "查询");
        TradeTestApp.idle(300);
        assertEquals("截止时间不能早于起始时间！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theConfigDrivenFundFlowListsTheBuy() throws Exception {
        String[] deal = buy();
        // The fund flow names the entry 证券买入 and shows the money as negative.
        assertTrue(shows(titleList(TradeTestApp.open("1-21-4-12", null)), "证券买入", "-" + deal[1]));
    }

    @Test
    public void fundsByCurrencyShowTheCashTheDeskHolds() throws Exception {
        AbstractTradeListActivity money = TradeTestApp.open("1-21-4-7", null);
        // Each label is checked together with the value the server reports for it.
        assertTrue(shows(money.getListView(), "可用资金", funds("enable_balance"), "资金余额", funds("current_balance")));
    }

    @Test
    public void theQueryTabListsTheConfiguredQueriesAndOpensOne() throws Exception {
        HsTradeMainActivity main = TradeTestApp.open("general_stock_query", null);
        // The query tab is the fifth tab page of the trading page.
        ListView menu = (ListView) StockTradeTest.tabs(main).get(4).findViewById(R.id.list);
        assertTrue(shows(menu, "资金查询", "当日委托", "历史成交", "资金流水", "对账单"));
        assertTrue(TradeTestApp.tapRow(menu, "历史成交"));
        AbstractBaseActivity page = (AbstractBaseActivity) TradeTestApp.next();
        assertTrue(page instanceof HsTradeGeneralQueryActivity);
        // The row opens the general query page under the same id as the history deals page.
        assertEquals("1-21-4-11", page.getActivityId());
    }

    /** The entrust-and-deal pager (1-21-4-51): today's orders list the buy, its deal tab lists the fill. */
    @Test
    public void theEntrustAndDealPagerListsTodaysBuyAndItsFill() throws Exception {
        String[] deal = buy();
        Activity pager = TradeTestApp.open("1-21-4-51", null);
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) pager.findViewById(R.id.viewpage);
        android.support.v4.app.FragmentStatePagerAdapter adapter = (android.support.v4.app.FragmentStatePagerAdapter) pages.getAdapter();
        assertTrue(shows(titleList(adapter.getItem(0).getView()), deal[0]));
        // Tapping the deal button should move the pager to its second page.
        TradeTestApp.tap(((android.widget.RadioButton) pager.findViewById(R.id.btn_deal)));
        assertEquals(1, pages.getCurrentItem());
        assertTrue(shows(titleList(adapter.getItem(1).getView()), deal[0], "100", deal[1]));
    }
}
