package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.common.model.Stock;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.stock.HsTradeMainActivity;
import com.wellebex.winner.trade.views.TradeFenshiChartView;
import com.wellebex.winner.trade.views.entrustview.HsNewTradeNormalEntrustView;
import com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.Locale;

/**
 * Stock trading (page 1-21-4) under the real app against the MACS stand-in, account 10001: each
 * order is typed with the page's keypad (the code through the code search it opens, the price and
 * the amount) and sent with 确定; the buy tab places 100 shares at a limit above the quote, the
 * order shows in today's orders, fills, and the holding and the cash change by 100 shares and their
 * price; the sell tab refuses a sell above the holding.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTradeTest {
    private static final String CODE = "600570";

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    public static List<TabPage> tabs(HsTradeMainActivity main) {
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
        return TradeTestApp.balance("current_balance");
    }

    /**
     * Types the order on the tab with the page's keypad as a user does: the code's first key opens
     * the code search, whose own field takes the rest; the stock is picked from its list, the page
     * loads it (its quote's price in the form), then the price and the amount are typed over.
     */
    public static HsNewTradeNormalEntrustView fill(TabPage page, final String code, String price, String amount) throws Exception {
        final HsNewTradeNormalEntrustView form = typeCode(page, code);
        Activity screen = (Activity) page.getContext();
        TradeTestApp.keys(TradeTestApp.keypad(screen, (EditText) page.findViewById(R.id.price_et)), price, true);
        TradeTestApp.keys(TradeTestApp.keypad(screen, (EditText) page.findViewById(R.id.amount_et)), amount, true);
        TradeTestApp.idle(200);
        assertEquals(price, form.getPrice());
        assertEquals(amount, form.getAmount());
        return form;
    }

    /** Types the code on the tab as fill does and waits until the page has loaded the stock (its quote's price in the form). */
    public static HsNewTradeNormalEntrustView typeCode(TabPage page, final String code) throws Exception {
        final HsNewTradeNormalEntrustView form = pickCode(page, code);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // the page fills in the quote's price once the stock is loaded
                return code.equals(form.getCode()) && form.getStockName().trim().length() > 0
                        && form.getStockAccount() != null && form.getStockAccount().length() > 0
                        && form.getPrice() != null;
            }
        }));
        TradeTestApp.idle(500);
        return form;
    }

    /** Types the code on the tab's keypad, whose first key opens the code search, and picks the stock from the search's list. */
    public static HsNewTradeNormalEntrustView pickCode(TabPage page, final String code) throws Exception {
        final HsNewTradeNormalEntrustView form = (HsNewTradeNormalEntrustView) page.findViewById(R.id.tradenormalentrustview);
        Activity screen = (Activity) page.getContext();
        if (!code.equals(form.getCode())) {
            TradeTestApp.keys(TradeTestApp.keypad(screen, (EditText) page.findViewById(R.id.entrust_code_et)), code, false);
            final ListView finds = (ListView) ((ViewGroup) page.findViewById(R.id.hs_trade_code_search_layout)).getChildAt(1);
            assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() {
                    return finds.getChildCount() == 1 && TradeTestApp.texts(finds.getChildAt(0)).equals("[" + code + "]");
                }
            }));
            TradeTestApp.tapRow(finds, code);
        }
        return form;
    }

    @Test
    public void buyShowsInTodaysOrdersFillsAndMovesHoldingAndCash() throws Exception {
        HsTradeMainActivity main = TradeTestApp.open("1-21-4-1", null);
        TabPage buy = tabs(main).get(0);
        final long before = held();
        double cashBefore = cash();
        // a limit 5% over the quote (inside the daily limit): the stand-in fills it at its last price
        fill(buy, CODE, String.format(Locale.US, "%.2f", last() * 1.05), "100");
        TradeTestApp.tap(buy.findViewById(R.id.trade_ok_btn));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托成功");
            }
        }));
        DatasetBizPacket orders = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 401)).getMessageBody());
        assertEquals(before + 100, held());
        String entrustNo = null;
        orders.rewind();
        while (orders.moveToNext()) {
            entrustNo = orders.getStringValue("entrust_no");
        }
        assertEquals("8", TradeTestApp.find(orders, "entrust_no", entrustNo, "entrust_status"));
        double dealPrice = Double.parseDouble(TradeTestApp.find(orders, "entrust_no", entrustNo, "business_price"));
        assertEquals(cashBefore - 100 * dealPrice, cash(), 0.001);

        // today's orders (1-21-4-8, the config-driven query of 401) lists it
        final android.app.Activity today = TradeTestApp.open("1-21-4-8", null);
        final String no = entrustNo;
        final ListView rows = ((TitleListView) today.findViewById(R.id.trade_titlelist)).getListView();
        assertTrue(TradeTestApp.rows(rows), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // the order's row reads its direction by name
                String shown = TradeTestApp.rows(rows);
                return shown.contains("[" + no + "]") && shown.contains("[买入]");
            }
        }));
    }

    /** The buy tab's five-level table: a tap on the 卖1 row puts that level's price into the price field. */
    @Test
    public void aTapOnAFiveLevelRowPutsItsPriceInTheForm() throws Exception {
        HsTradeMainActivity main = TradeTestApp.open("1-21-4-1", null);
        TabPage buy = tabs(main).get(0);
        final HsNewTradeNormalEntrustView form = fill(buy, CODE, "1.00", "100");
        final android.widget.TextView ask = (android.widget.TextView) buy.findViewById(R.id.sell1_price_tv);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return ask.getText().toString().matches("[0-9.]+");
            }
        }));
        TradeTestApp.tap(buy.findViewById(R.id.sell1_tr));
        TradeTestApp.idle(200);
        assertEquals(ask.getText().toString(), form.getPrice());
    }

    /** Both order forms read the day's limits (涨停 / 跌停, off the previous close); going from 买入 to 卖出 closes the buy tab's keypad. */
    @Test
    public void theFormsShowTheDaysLimitsAndTheSellTabClosesTheBuyKeypad() throws Exception {
        int close = MacsServer.get().getBook().get(CODE).prevClose();
        String limits = String.format(Locale.US, "[涨停][%.2f][跌停][%.2f]", (int) (close * 1.1) / (double) QuoteBook.UNIT,
                (int) (close * 0.9) / (double) QuoteBook.UNIT);
        HsTradeMainActivity main = TradeTestApp.open("1-21-4-1", null);
        TabPage buy = tabs(main).get(0);
        fill(buy, CODE, "1.00", "100");
        assertTrue(TradeTestApp.texts(buy), TradeTestApp.texts(buy).contains(limits));
        android.widget.PopupWindow keypad = TradeTestApp.keypad(main, (EditText) buy.findViewById(R.id.amount_et));
        assertTrue(TradeTestApp.click(main.findViewById(R.id.tab_view), "卖出"));
        TradeTestApp.idle(200);
        assertTrue(!keypad.isShowing());
        TabPage sell = tabs(main).get(1);
        fill(sell, CODE, "1.00", "100");
        assertTrue(TradeTestApp.texts(sell), TradeTestApp.texts(sell).contains(limits));
    }

    /** The check before an order (shipped on): 10002 (conservative, 1) buying a medium-risk stock (3) stops on the notice. */
    @Test
    public void aBuyAboveTheClientsRiskLevelStopsOnTheSuitabilityNotice() throws Exception {
        TradeTestApp.login("10002", "888888");
        HsTradeMainActivity main = TradeTestApp.open("1-21-4-1", null);
        TabPage buy = tabs(main).get(0);
        int ordersBefore = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 401)).getMessageBody()).getRowCount();
        fill(buy, CODE, String.format(Locale.US, "%.2f", last()), "100");
        TradeTestApp.tap(buy.findViewById(R.id.trade_ok_btn));
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                String shown = TradeTestApp.showingDialogTexts();
                return shown.contains("保守型") && shown.contains("中风险") && shown.contains("投资期限：长期 / 无固定期限");
            }
        }));
        TradeTestApp.idle(300);
        assertEquals(ordersBefore, new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 401)).getMessageBody()).getRowCount());
    }

    @Test
    public void aSellAboveTheHoldingIsRefused() throws Exception {
        HsTradeMainActivity main = TradeTestApp.open("1-21-4-2", null);
        TabPage sell = tabs(main).get(1);
        long before = held();
        fill(sell, CODE, String.format(Locale.US, "%.2f", last()), String.valueOf(before + 100));
        TradeTestApp.tap(sell.findViewById(R.id.trade_ok_btn));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("可卖数量不足");
            }
        }));
        assertEquals(before, held());
    }

    @Test
    public void aSellOfPartOfTheHoldingSendsOneOrder() throws Exception {
        HsTradeMainActivity main = TradeTestApp.open("1-21-4-2", null);
        TabPage sell = tabs(main).get(1);
        long before = held();
        double cashBefore = cash();
        int ordersBefore = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 401)).getMessageBody()).getRowCount();
        fill(sell, CODE, String.format(Locale.US, "%.2f", last() * 0.95), "100");
        TradeTestApp.tap(sell.findViewById(R.id.trade_ok_btn));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托编号");
            }
        }));
        TradeTestApp.idle(300);
        DatasetBizPacket orders = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 401)).getMessageBody());
        assertEquals(ordersBefore + 1, orders.getRowCount());
        orders.setRowIndex(orders.getRowCount() - 1);
        assertEquals("2", orders.getStringValue("entrust_bs"));
        assertEquals(before - 100, held());
        assertEquals(cashBefore + 100 * Double.parseDouble(orders.getStringValue("business_price")), cash(), 0.001);
    }

    /** A code changed before the buy tab's chart has its data: the late replies for the old stock leave the cleared chart blank. */
    @Test
    public void aClearedChartShowsNoPriceFromLateReplies() throws Exception {
        HsTradeMainActivity main = TradeTestApp.open("1-21-4-1", null);
        TabPage buy = tabs(main).get(0);
        HsNewTradeNormalEntrustView form = typeCode(buy, CODE);
        TradeFenshiChartView chart = (TradeFenshiChartView) buy.findViewById(R.id.fenshi_view);
        final android.widget.TextView price = (android.widget.TextView) chart.findViewById(R.id.latest_price);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return price.getText().length() > 0;
            }
        }));
        // the stock loaded again and its code changed at once, before the chart's data for it comes
        HsTradeNormalEntrustView.IStatusChanged page = ReflectionHelpers.getField(form, "mStatusChangedListener");
        page.OnCodeInfoLoaded((Stock) ReflectionHelpers.getField(form, "mStock"));
        page.OnCodeChanged();
        TradeTestApp.idle(1500);
        assertEquals("", price.getText().toString());
    }

    @Test
    public void theCancelTabCancelsAnOpenOrder() throws Exception {
        // an order far below the quote stays open
        EntrustOrderRequest order = new EntrustOrderRequest();
        order.setExchangeType("1");
        order.setStockAccount("A10001");
        order.setStockCode(CODE);
        order.setEntrustPrice("1.00");
        order.setEntrustAmount("100");
        order.setEntrustBs("1");
        order.setEntrustProp("0");
        final String no = new EntrustOrderRequest(TradeTestApp.call(order).getMessageBody()).getEntrustNo();

        HsTradeMainActivity main = TradeTestApp.open("1-21-4-5", null);
        final ListView list = ((TitleListView) tabs(main).get(2).findViewById(R.id.trade_titlelist)).getListView();
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.rows(list).contains(no);
            }
        }));
        TradeTestApp.tap(TradeTestApp.shownRow(list, no).findViewById(R.id.title_list_items));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                DatasetBizPacket orders = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 401)).getMessageBody());
                return "6".equals(TradeTestApp.find(orders, "entrust_no", no, "entrust_status"));
            }
        }));
    }
}
