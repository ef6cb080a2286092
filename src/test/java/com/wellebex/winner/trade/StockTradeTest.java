package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.trade.biz.stock.HsTradeMainActivity;
import com.wellebex.winner.trade.views.entrustview.HsNewTradeNormalEntrustView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

/**
 * Stock trading (page 1-21-4) under the real app against the MACS stand-in, account 10001: the
 * buy tab places 100 shares at a limit above the quote, the order shows in today's orders, fills,
 * and the holding and the cash change by 100 shares and their price; the sell tab refuses a sell
 * above the holding.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTradeTest {
    private static final String CODE = "600570";

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    private static List<TabPage> tabs(HsTradeMainActivity main) {
        return ((TabPageAdapter) ((TabViewPager) main.findViewById(R.id.tab_pager)).getAdapter()).geTabPages();
    }

    private static double last() {
        return MacsServer.get().getBook().get(CODE).last() / (double) QuoteBook.UNIT;
    }

    private static long held() throws Exception {
        String amount = TradeTestApp.find(new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 403)).getMessageBody()),
                "stock_code", CODE, "current_amount");
        return amount == null ? 0 : Long.parseLong(amount);
    }

    private static double cash() throws Exception {
        FundBalanceQuery reply = new FundBalanceQuery(TradeTestApp.call(new FundBalanceQuery()).getMessageBody());
        return Double.parseDouble(reply.getStringValue("current_balance"));
    }

    private static HsNewTradeNormalEntrustView fill(TabPage page, String price, String amount) throws Exception {
        final HsNewTradeNormalEntrustView form = (HsNewTradeNormalEntrustView) page.findViewById(R.id.tradenormalentrustview);
        form.setCode(CODE);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return CODE.equals(form.getCode()) && form.getStockName().trim().length() > 0
                        && form.getStockAccount() != null && form.getStockAccount().length() > 0;
            }
        }));
        TradeTestApp.idle(500);
        form.setPrice(price);
        form.setAmount(amount);
        return form;
    }

    @Test
    public void buyShowsInTodaysOrdersFillsAndMovesHoldingAndCash() throws Exception {
        HsTradeMainActivity main = TradeTestApp.open("1-21-4-1", null);
        TabPage buy = tabs(main).get(0);
        final long before = held();
        double cashBefore = cash();
        // a limit 5% over the quote (inside the daily limit): the stand-in fills it at its last price
        fill(buy, String.format(Locale.US, "%.2f", last() * 1.05), "100");
        buy.findViewById(R.id.trade_ok_btn).performClick();
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托成功");
            }
        }));
        DatasetBizPacket orders = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 401)).getMessageBody());
        orders.rewind();
        while (orders.moveToNext()) {
            System.out.println("DBG3 " + orders.getStringValue("entrust_no") + " " + orders.getStringValue("entrust_price") + " " + orders.getStringValue("entrust_status") + " last=" + last());
        }
        assertEquals(before + 100, held());
        String entrustNo = null;
        orders.rewind();
        while (orders.moveToNext()) {
            entrustNo = orders.getStringValue("entrust_no");
        }
        assertEquals("8", TradeTestApp.find(orders, "entrust_no", entrustNo, "entrust_status"));
        double dealPrice = Double.parseDouble(TradeTestApp.find(orders, "entrust_no", entrustNo, "business_price"));
        assertEquals(cashBefore - 100 * dealPrice, cash(), 0.001);

        android.app.Activity today = TradeTestApp.open("1-21-4-8", null);
        TradeTestApp.idle(500);
        String shown = TradeTestApp.texts(today.getWindow().getDecorView());
        assertTrue(shown, shown.contains(entrustNo));
    }

    @Test
    public void aSellAboveTheHoldingIsRefused() throws Exception {
        HsTradeMainActivity main = TradeTestApp.open("1-21-4-2", null);
        TabPage sell = tabs(main).get(1);
        long before = held();
        fill(sell, String.format(Locale.US, "%.2f", last()), String.valueOf(before + 100));
        sell.findViewById(R.id.trade_ok_btn).performClick();
        TradeTestApp.idle(200);
        if (TradeTestApp.dialogTexts().contains("确认")) {
            TradeTestApp.clickDialog("确认");
        }
        TradeTestApp.idle(1000);
        assertEquals(before, held());
        assertFalse(TradeTestApp.dialogTexts().isEmpty());
    }
}
