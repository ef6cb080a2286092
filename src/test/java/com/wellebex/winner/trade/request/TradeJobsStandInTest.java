package com.wellebex.winner.trade.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustCancel;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade2.LoginInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.trade.utils.TradeInputValidator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/**
 * Trade jobs with the packets TradePackets builds for TradeRequests' queries (and the order /
 * cancel packets the entrust and withdraw pages build) against the MACS stand-in, test account
 * 10001/123456 (cash 100000, 1000 x 600570). One test per job: login, accounts and holdings,
 * buy, sell, cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsStandInTest {
    private static final String CODE = "600570";
    private static final String ACCOUNT = "A10001";
    private TradeStandInLink link;

    @Before
    public void setUp() throws Exception {
        link = new TradeStandInLink();
    }

    @After
    public void tearDown() {
        // The constructor of TradeStandInLink can throw, and JUnit still runs this method after a
        // failed setUp, so link may be null here.
        if (link != null) {
            link.close();
        }
    }

    private INetworkEvent login(String account, String password) throws InterruptedException {
        // The fields HTLoginActivity puts on its LoginInfoRequest (200).
        LoginInfoRequest login = new LoginInfoRequest();
        login.setAccountContent(account);
        login.setPassword(password);
        login.setStringValue("input_content", "1");
        login.setStringValue("content_type", "0");
        // call returns null when no reply comes within its 15-second wait, so the callers'
        // getReturnCode then throws NullPointerException.
        return link.call(login);
    }

    private void loggedIn() throws InterruptedException {
        INetworkEvent ok = login("10001", "123456");
        assertEquals(0, ok.getReturnCode());
        // The session number is read back from the login reply body; without it, later requests go
        // out with no SessionNo field.
        link.setSessionNo(new LoginInfoRequest(ok.getMessageBody()).getSessionNo());
    }

    private static String price(double p) {
        // Locale.US keeps a dot as the decimal separator whatever the default locale; for example,
        // 12.3 becomes "12.30".
        return String.format(Locale.US, "%.2f", p);
    }

    private double last() {
        // The quote book holds the price as a long scaled by QuoteBook.UNIT; the double cast
        // avoids integer division.
        return MacsServer.get().getBook().get(CODE).last() / (double) QuoteBook.UNIT;
    }

    /** The rows of a reply whose column equals the value (null when none). */
    private static String find(DatasetBizPacket reply, String keyColumn, String key, String column) {
        // Rewinding lets the same reply be searched again from its first row. Only the first
        // matching row's value is returned.
        reply.rewind();
        while (reply.moveToNext()) {
            if (key.equals(reply.getStringValue(keyColumn))) {
                return reply.getStringValue(column);
            }
        }
        return null;
    }

    private EntrustOrderRequest order(String bs, String price, String amount) {
        // The fields TradeEntrustHelper puts on the order (302).
        EntrustOrderRequest order = new EntrustOrderRequest();
        // Exchange type "1" matches the account row that the accounts test finds with
        // exchange_type "1".
        order.setExchangeType("1");
        order.setStockAccount(ACCOUNT);
        order.setStockCode(CODE);
        order.setEntrustPrice(price);
        order.setEntrustAmount(amount);
        // Buys in these tests pass "1" and sells pass "2".
        order.setEntrustBs(bs);
        order.setEntrustProp("0");
        return order;
    }

    @Test
    public void loginGivesASessionAndAWrongPasswordIsRefused() throws Exception {
        // A wrong password is tried before any session exists; the reply's return code is 1 and it
        // carries an error number.
        INetworkEvent refused = login("10001", "000000");
        assertEquals(1, refused.getReturnCode());
        assertEquals("-61", refused.getErrorNo());

        INetworkEvent ok = login("10001", "123456");
        assertEquals(0, ok.getReturnCode());
        LoginInfoRequest session = new LoginInfoRequest(ok.getMessageBody());
        assertEquals("张三", session.getClientName());
        assertNotNull(session.getSessionNo());
    }

    private long held() throws InterruptedException {
        DatasetBizPacket holdings = new DatasetBizPacket(link.call(TradePackets.positions(CODE, false)).getMessageBody());
        String amount = find(holdings, "stock_code", CODE, "current_amount");
        // A missing row for the code counts as zero held.
        return amount == null ? 0 : Long.parseLong(amount);
    }

    private double enableBalance() throws InterruptedException {
        DatasetBizPacket funds = new DatasetBizPacket(
                link.call(TradePackets.funds(TradePackets.SUB_NORMAL, 0)).getMessageBody());
        // Uses the row whose money_type is "0"; if that row is absent, parseDouble gets null and
        // throws.
        return Double.parseDouble(find(funds, "money_type", "0", "enable_balance"));
    }

    private long enableAmount(boolean isBuy, String price) throws InterruptedException {
        DatasetBizPacket enable = new DatasetBizPacket(link.call(
                TradePackets.enableAmount(isBuy, CODE, ACCOUNT, false, "1", "0", price)).getMessageBody());
        // Only the first row of the reply is read.
        enable.rewind();
        enable.moveToNext();
        return Long.parseLong(enable.getStringValue("enable_amount"));
    }

    @Test
    public void accountsHoldingsAndFundsQueries() throws Exception {
        loggedIn();
        DatasetBizPacket accounts = new DatasetBizPacket(
                link.call(TradePackets.stockAccounts(TradePackets.SUB_NORMAL)).getMessageBody());
        assertEquals(ACCOUNT, find(accounts, "exchange_type", "1", "stock_account"));

        DatasetBizPacket all = new DatasetBizPacket(link.call(TradePackets.positions(null, false)).getMessageBody());
        assertNotNull(find(all, "stock_code", CODE, "current_amount"));
        assertTrue(held() > 0);

        assertTrue(enableBalance() > 0);
    }

    @Test
    public void buyShowsTheBuyableAmountThenFillsAtTheQuote() throws Exception {
        loggedIn();
        // The limit is 0.5 above the last price so the buy fills at the quote; for example, a last
        // of 10.00 gives "10.50".
        String limit = price(last() + 0.5);
        assertEquals(0, TradeInputValidator.checkPrice(limit));
        assertEquals(0, TradeInputValidator.checkAmount("100"));

        long buyable = enableAmount(true, limit);
        // Expected buyable amount is cash over price, rounded down to whole lots of 100: 100000 /
        // 10.50 = 9523.8, then / 100 = 95.2, truncated to 95, times 100 = 9500.
        assertEquals((long) (enableBalance() / Double.parseDouble(limit) / 100) * 100, buyable);

        long before = held();
        INetworkEvent placed = link.call(order("1", limit, "100"));
        assertEquals(0, placed.getReturnCode());
        assertNotNull(new EntrustOrderRequest(placed.getMessageBody()).getEntrustNo());
        assertEquals(before + 100, held());

        // The 100 shares already bought used up cash, so one lot above the earlier buyable figure
        // exceeds what is left and is refused.
        INetworkEvent tooDear = link.call(order("1", limit, String.valueOf(buyable + 100)));
        assertEquals(1, tooDear.getReturnCode());
        assertEquals("-58", tooDear.getErrorNo());
    }

    @Test
    public void sellIsLimitedToTheSellableHolding() throws Exception {
        loggedIn();
        long sellable = enableAmount(false, price(last()));
        assertTrue(sellable >= 100);

        INetworkEvent tooMany = link.call(order("2", price(last()), String.valueOf(sellable + 100)));
        assertEquals(1, tooMany.getReturnCode());
        assertEquals("-59", tooMany.getErrorNo());

        long before = held();
        // Pricing 0.5 under the last quote lets the sell fill; afterwards both the holding and the
        // sellable amount drop by exactly 100.
        INetworkEvent sold = link.call(order("2", price(last() - 0.5), "100"));
        assertEquals(0, sold.getReturnCode());
        assertEquals(before - 100, held());
        assertEquals(sellable - 100, enableAmount(false, price(last())));
    }

    @Test
    public void anOpenOrderIsListedAsCancellableUntilCancelled() throws Exception {
        loggedIn();
        // A price of 1.00 is used for an order that the following queries expect to see still
        // listed as open.
        String no = new EntrustOrderRequest(link.call(order("1", "1.00", "100")).getMessageBody()).getEntrustNo();

        DatasetBizPacket open = new DatasetBizPacket(
                link.call(TradePackets.cancellableOrders(TradePackets.SUB_NORMAL)).getMessageBody());
        assertEquals("2", find(open, "entrust_no", no, "entrust_status"));

        // The fields the withdraw page puts on the cancel (304).
        EntrustCancel cancel = new EntrustCancel();
        cancel.setExchangeType("1");
        cancel.setEntrustNo(no);
        assertEquals(0, link.call(cancel).getReturnCode());

        open = new DatasetBizPacket(link.call(TradePackets.cancellableOrders(TradePackets.SUB_NORMAL)).getMessageBody());
        assertNull(find(open, "entrust_no", no, "entrust_status"));

        // Cancelling the same entrust number a second time is refused with return code 1.
        INetworkEvent again = link.call(cancel);
        assertEquals(1, again.getReturnCode());
    }
}
