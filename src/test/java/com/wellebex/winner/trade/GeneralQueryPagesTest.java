/*
 * Each test logs in, creates a record by a direct request through TradeTestApp.call and reads its
 * number from the reply body. It then opens a general query page by its menu id and checks,
 * through lists, that the page's title list shows that number and the code. The record is created
 * before the page is opened, so the page's query runs after the record exists. The last test
 * creates nothing and instead waits for the text of an error dialog.
 */
package com.wellebex.winner.trade;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.entrust.EntrustSubmit;
import com.wellebex.armo.sdk.common.busi.fund.FundTransactionRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * The general query pages that trade_sys_config.xml's items drive (HsTradeGeneralQueryActivity)
 * beyond the stock ones, under the real app against the MACS stand-in: the margin account's day
 * orders (1-21-9-1-8, 401 on the credit subsystem), the fund shares (1-21-5-6, 7411 in pages), the
 * day's LOF orders (1-21-51-7, 28903) and the Shanghai combinations held (1-21-24-1-7-1, 9160 of
 * exchange 1) list what the stand-in keeps; a query it does not serve (the LOF deals, 28904) shows
 * its error reply.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralQueryPagesTest {

    @Before
    public void setUp() throws Exception {
        // This runs before every test, ahead of the login that each test makes first.
        TradeTestApp.start();
    }

    /**
     * The page's title list is read through StockQueriesTest's helpers, so these pages are checked
     * the same way as the stock query pages.
     */
    private static boolean lists(Activity page, String... texts) throws Exception {
        return StockQueriesTest.shows(StockQueriesTest.titleList(page), texts);
    }

    @Test
    public void theMarginDayOrdersListTheCreditAccountsBuy() throws Exception {
        TradeTestApp.login("融资融券", "10001", "123456");
        // The book keeps prices as integers in units of QuoteBook.UNIT; dividing by it as a double
        // gives the price itself, without integer truncation.
        double last = MacsServer.get().getBook().get("600036").last() / (double) QuoteBook.UNIT;
        EntrustOrderRequest order = new EntrustOrderRequest();
        order.setExchangeType("1");
        order.setStockAccount("A10001");
        order.setStockCode("600036");
        // The price is 5% above the last price, with two decimals. Locale.US keeps the separator a
        // dot, so a last price of 10.00 gives "10.50".
        order.setEntrustPrice(String.format(Locale.US, "%.2f", last * 1.05));
        order.setEntrustAmount("100");
        order.setEntrustBs("1");
        order.setEntrustProp("0");
        // The reply's body is wrapped again in an EntrustOrderRequest to read the order number
        // that the list must show.
        String no = new EntrustOrderRequest(TradeTestApp.call(order).getMessageBody()).getEntrustNo();
        assertTrue(lists(TradeTestApp.open("1-21-9-1-8", null), no, "600036"));
    }

    @Test
    public void theFundSharesListTheFundBought() throws Exception {
        TradeTestApp.login("10001", "123456");
        FundTransactionRequest purchase = new FundTransactionRequest();
        purchase.setFundCode("110022");
        purchase.setBalance("800");
        // The reply is not read; afterwards the shares page is expected to list the fund code.
        TradeTestApp.call(purchase);
        assertTrue(lists(TradeTestApp.open("1-21-5-6", null), "110022"));
    }

    @Test
    public void theLofOrdersListTheDaysSubscription() throws Exception {
        TradeTestApp.login("10002", "888888");
        EntrustSubmit order = new EntrustSubmit();
        order.setStockCode("161718");
        order.setExchangeType("2");
        order.setEntrustProp("LFS");
        order.setEntrustAmount("2000");
        order.setEntrustPrice("1");
        // The number is read by field name from a generic packet over the reply body.
        String no = new DatasetBizPacket(TradeTestApp.call(order).getMessageBody()).getStringValue("entrust_no");
        assertTrue(lists(TradeTestApp.open("1-21-51-7", null), no, "161718"));
    }

    @Test
    public void theShanghaiCombinationsHeldListTheBuiltSpread() throws Exception {
        TradeTestApp.login("股票期权", "10001", "123456");
        // The request is built from the two numbers given and filled field by field. It names two
        // legs of the combination, one of each hold type.
        DatasetBizPacket build = new EntrustRequest(18, 9113);
        build.setStringValue("exchange_type", "1");
        build.setStringValue("optcomb_code", "CNSJC");
        build.setStringValue("first_option_code", "10004001");
        build.setStringValue("first_opthold_type", "0");
        build.setStringValue("second_option_code", "10004002");
        build.setStringValue("second_opthold_type", "1");
        build.setStringValue("comb_bs", "1");
        build.setStringValue("entrust_amount", "3");
        // The reply carries the combination's id, which the held list must show together with the
        // strategy name and both option codes.
        String id = new DatasetBizPacket(TradeTestApp.call(build).getMessageBody()).getStringValue("optcomb_id");
        assertTrue(lists(TradeTestApp.open("1-21-24-1-7-1", null), id, "认购牛市价差策略", "10004001", "10004002"));
    }

    @Test
    public void aQueryTheDeskDoesNotServeShowsItsError() throws Exception {
        TradeTestApp.login("10002", "888888");
        // The returned page is not needed; opening it sends the query whose reply is an error.
        TradeTestApp.open("1-21-51-8", null);
        // This polls the dialog texts until the error naming 103/28904 appears, and the assert
        // fails the test if await reports that it never did.
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("不支持的业务功能: 103/28904");
            }
        }));
    }
}
