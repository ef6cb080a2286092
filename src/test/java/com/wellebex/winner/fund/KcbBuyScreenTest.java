/*
 * Covers the after-hours STAR trading page for account 10001. The buy test picks a code on the
 * pager's first tab and waits for the name and holder account. It types a price, checks the
 * buyable amount against usable cash, then submits an amount and reads the after-hours order list
 * through KcbQueryBusiness. The other two tests place an order directly with
 * EntrustConfirmRequest. They then reach it through the query tab at pager index 3 or the cancel
 * tab at index 2.
 */
package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.entrust.EntrustConfirmRequest;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.kcb.impl.KcbQueryBusiness;
import com.wellebex.winner.trade.StockTradeTest;
import com.wellebex.winner.trade.TradeTestApp;
import com.wellebex.winner.trade.views.entrustview.HsNewTradeNormalEntrustView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * STAR after-hours trading (page 1-21-80, KcbTradeMainActivity) from the app's start, account
 * 10001 against the MACS stand-in: the buy tab loads 688981 and its buyable amount (301), and a
 * fixed-price buy of 200 from the screen is placed (7714) and shows in the after-hours orders (7724);
 * the 撤单 tab's dialog names the order's account and stock, and its 确认 cancels the order (7715).
 */
@RunWith(RobolectricTestRunner.class)
public class KcbBuyScreenTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    @Test
    public void aBuyFromTheScreenIsPlaced() throws Exception {
        Activity main = TradeTestApp.open("1-21-80", null);
        // Tab pages come from the pager's adapter; index 0 is the buy tab, and the entrust form is
        // looked up inside that page.
        TabPage buy = ((TabPageAdapter) ((TabViewPager) main.findViewById(R.id.tab_pager)).getAdapter()).geTabPages().get(0);
        final HsNewTradeNormalEntrustView form = (HsNewTradeNormalEntrustView) buy.findViewById(R.id.tradenormalentrustview);
        StockTradeTest.pickCode(buy, "688981");
        // Price and amount are typed only after the code lookup fills both a non-blank stock name
        // and a holder account.
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return form.getStockName().trim().length() > 0 && form.getStockAccount() != null
                        && form.getStockAccount().length() > 0;
            }
        }));
        TradeTestApp.idle(500);
        TradeTestApp.type(main, (EditText) buy.findViewById(R.id.price_et), "80.00");
        // the buyable amount (301) at the whole price typed, not at a key's part of it, comes back without an error dialog
        final String buyable = String.valueOf((long) (TradeTestApp.balance("enable_balance") / 80 / 100) * 100);
        // Worked example: with 20000 usable, 20000 / 80 / 100 is 2.5, cast to long 2, times 100
        // gives 200, a whole number of 100-share lots.
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return buyable.equals(form.getEnableAmount());
            }
        }));
        // An unknown-code dialog fails the test even if the amount matched.
        assertFalse(TradeTestApp.showingDialogTexts(), TradeTestApp.showingDialogTexts().contains("证券代码不存在"));
        TradeTestApp.type(main, (EditText) buy.findViewById(R.id.amount_et), "200");
        TradeTestApp.idle(500);
        TradeTestApp.tap(buy.findViewById(R.id.trade_ok_btn));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托成功");
            }
        }));
        // The list is walked to the end, so last holds the amount of its final row, which must be
        // the 200 just entered.
        DatasetBizPacket list = new DatasetBizPacket(TradeTestApp.call(new KcbQueryBusiness().getPacket()).getMessageBody());
        String last = null;
        // rewind resets the cursor so moveToNext starts at the first row.
        list.rewind();
        while (list.moveToNext()) {
            last = list.getStringValue("entrust_amount");
        }
        assertEquals("200", last);
    }

    @Test
    public void theQueryTabOpensTheAfterHoursOrders() throws Exception {
        // This order goes straight through the API; the tab's rows are later matched on the code,
        // the 51.00 price, and the direction and status shown by name.
        EntrustConfirmRequest order = new EntrustConfirmRequest();
        order.setStockCode("688981");
        order.setExchangeType("1");
        order.setEntrustPrice("51.00");
        order.setEntrustAmount("300");
        order.setEntrustProp("PFP");
        order.setEntrustBs("1");
        assertEquals(0, TradeTestApp.call(order).getReturnCode());

        Activity main = TradeTestApp.open("1-21-80", null);
        // The query tab is selected by tapping its label, and its page is then fetched at index 3
        // of the pager.
        assertTrue(TradeTestApp.click(main.findViewById(R.id.kcb_tab_view), "查询"));
        TabPage query = ((TabPageAdapter) ((TabViewPager) main.findViewById(R.id.tab_pager)).getAdapter()).geTabPages().get(3);
        TradeTestApp.idle(200);
        // Opening the query tab must raise no dialog.
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.showingDialogTexts().isEmpty());
        ListView menu = (ListView) query.findViewById(R.id.list);
        assertTrue(TradeTestApp.rows(menu), TradeTestApp.rows(menu).contains("盘后委托查询"));
        assertTrue(TradeTestApp.tapRow(menu, "盘后委托查询"));
        // Tapping the menu row starts a new activity; next returns it so the title list inside can
        // be read.
        final Activity list = TradeTestApp.next();
        final ListView rows = ((com.wellebex.winner.trade.biz.query.view.TitleListView) list.findViewById(R.id.trade_titlelist)).getListView();
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // the direction and status by name
                return TradeTestApp.rows(rows).contains("688981") && TradeTestApp.rows(rows).contains("51.00")
                        && TradeTestApp.rows(rows).contains("买入") && TradeTestApp.rows(rows).contains("已报");
            }
        }));
    }

    @Test
    public void theWithdrawTabCancelsAnOrder() throws Exception {
        EntrustConfirmRequest order = new EntrustConfirmRequest();
        order.setStockCode("688981");
        order.setExchangeType("1");
        order.setEntrustPrice("52.00");
        order.setEntrustAmount("200");
        order.setEntrustProp("PFP");
        order.setEntrustBs("1");
        // The order number from the reply is used to find the row in the cancel list and in the
        // later status query.
        final String no = new DatasetBizPacket(TradeTestApp.call(order).getMessageBody()).getStringValue("entrust_no");

        Activity main = TradeTestApp.open("1-21-80", null);
        // the 撤单 tab, as a user taps it
        assertTrue(TradeTestApp.click(main.findViewById(R.id.kcb_tab_view), "撤单"));
        TabPage withdraw = ((TabPageAdapter) ((TabViewPager) main.findViewById(R.id.tab_pager)).getAdapter()).geTabPages().get(2);
        final ListView rows = ((com.wellebex.winner.trade.biz.query.view.TitleListView) withdraw.findViewById(R.id.trade_titlelist)).getListView();
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows.getAdapter() != null && TradeTestApp.rows(rows).contains(no);
            }
        }));
        // Tapping the row's item view, not the list itself, raises the cancel dialog for that
        // order.
        TradeTestApp.tap(TradeTestApp.shownRow(rows, no).findViewById(R.id.title_list_items));
        TradeTestApp.idle(200);
        // the cancel's dialog names the holder account and the stock
        String shown = TradeTestApp.showingDialogTexts();
        assertTrue(shown, shown.contains("[账户名称][A10001]") && shown.contains("[证券名称][中芯国际]"));
        TradeTestApp.clickDialog("确认");
        // The cancel is checked on the counter by polling until the order's entrust_status reads
        // 6.
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                DatasetBizPacket list = new DatasetBizPacket(TradeTestApp.call(new KcbQueryBusiness().getPacket()).getMessageBody());
                return "6".equals(TradeTestApp.find(list, "entrust_no", no, "entrust_status"));
            }
        }));
    }
}
