package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Trade pages hosted by the winner/trade/tradepage and base pages from the app's start: the more
 * menu opens the menu list of a menu; the money host shows the bank products' shares and the
 * history host lists the bank orders of the typed date range.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeHostPagesTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    /**
     * The more menu (1-21-62) lists the trade menus as the trade home does (交易菜单, stock trading's own
     * functions left to the home's buttons); a tap on a menu opens the menu list (1-21-63) with its functions.
     */
    @Test
    public void aMoreMenuRowOpensItsMenusFunctions() throws Exception {
        Activity more = TradeTestApp.open("1-21-62", null);
        android.widget.ExpandableListView menu = (android.widget.ExpandableListView) more.findViewById(R.id.expandable_list_view);
        TradeTestApp.idle(200);
        String rows = TradeTestApp.texts(menu);
        assertTrue(rows, rows.startsWith("[交易菜单][基金交易][LOF基金]") && rows.contains("[科创板盘后固定价格交易]")
                && !rows.contains("[股票交易]") && !rows.contains("[当日委托]"));
        assertTrue(TradeTestApp.tapRow(menu, "基金交易"));
        final Activity list = TradeTestApp.next();
        assertTrue(String.valueOf(list), list instanceof com.wellebex.winner.trade.base.menu.ListActivity);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                String shown = TradeTestApp.texts(list.findViewById(R.id.main_fl));
                return shown.contains("基金申购") && shown.contains("基金赎回");
            }
        }));
        assertEquals("基金交易", String.valueOf(((android.widget.TextView) list.findViewById(R.id.winner_header_title)).getText()));
    }

    /** A bank product bought over the trade link (10311): its order number. */
    private static String buyBankProduct(String balance) throws Exception {
        com.wellebex.armo.sdk.common.busi.DatasetBizPacket buy = new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(103, 10311);
        buy.setStringValue("prod_code", "B00001");
        buy.setStringValue("balance", balance);
        return new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(TradeTestApp.call(buy).getMessageBody()).getStringValue("allot_no");
    }

    /** The money host (WinnerTradeMoneyPage) on the bank products' share page (1-21-21-3-6) shows the shares held. */
    @Test
    public void theSharePageShowsTheBankProductsShares() throws Exception {
        com.wellebex.armo.sdk.common.busi.DatasetBizPacket held = new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(
                TradeTestApp.call(new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(103, 10351)).getMessageBody());
        String before = TradeTestApp.find(held, "prod_code", "B00001", "current_share");
        final String shares = String.format(java.util.Locale.US, "%.2f", (before == null ? 0 : Double.parseDouble(before)) + 1000);
        buyBankProduct("1000");
        final Activity page = TradeTestApp.open("1-21-21-3-6", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(page.getWindow().getDecorView()).contains("[产品名称][银行理财1号]");
            }
        }));
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()).contains("[当前份额][" + shares + "]"));
    }

    /** The money host's reply with type "0" rows followed by a type "1" row gives one tab to each type. */
    @Test
    public void theMoneyHostGivesARowAfterTheType0RowItsTab() throws Exception {
        com.wellebex.winner.trade.tradepage.AbstractTradePage page = TradeTestApp.open("1-21-21-3-6", null);
        TradeTestApp.idle(500);
        android.view.ViewGroup tabs = (android.view.ViewGroup) page.findViewById(R.id.trade_tab_layout);
        int before = tabs.getChildCount();
        com.wellebex.armo.sdk.common.busi.DatasetBizPacket reply = new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(103, 10351);
        com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset rows = reply.getDataset();
        rows.addColumn("money_type");
        rows.addColumn("current_share");
        for (String[] row : new String[][]{{"money_type", "current_share"}, {"币种", "当前份额"}, {"0", "100.00"}, {"0", "50.00"}, {"1", "200.00"}}) {
            rows.appendRow();
            rows.updateString(1, row[0]);
            rows.updateString(2, row[1]);
        }
        com.wellebex.armo.sdk.common.event.NetworkEventImpl event = new com.wellebex.armo.sdk.common.event.NetworkEventImpl();
        event.setFunctionId(10351);
        event.setMsgBody(reply.pack());
        page.getHandler().obtainMessage(0, event).sendToTarget();
        TradeTestApp.idle(200);
        assertEquals(before + 2, tabs.getChildCount());
        assertEquals("1", String.valueOf(((android.widget.TextView) tabs.getChildAt(before + 1)).getText()));
    }

    /** The history host (WinnerTradeHistroyPage) on the bank products' order history (1-21-21-3-11) lists the orders of the typed range. */
    @Test
    public void theOrderHistoryListsTheOrdersOfTheTypedRange() throws Exception {
        final String no = buyBankProduct("800");
        final Activity page = TradeTestApp.open("1-21-21-3-11", null);
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) page.findViewById(R.id.trade_list)).getRefreshableView();
        // a range before today's order, picked on the page's date picker: nothing
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, -10);
        pick(page, R.id.trade_histroy_start, day);
        day.add(java.util.Calendar.DATE, 1);
        pick(page, R.id.trade_histroy_end, day);
        TradeTestApp.tap(page.findViewById(R.id.trade_histroy_search));
        TradeTestApp.idle(500);
        assertTrue(TradeTestApp.rows(list), !TradeTestApp.rows(list).contains(no));
        pick(page, R.id.trade_histroy_end, java.util.Calendar.getInstance());
        TradeTestApp.tap(page.findViewById(R.id.trade_histroy_search));
        assertTrue(TradeTestApp.rows(list), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                String rows = TradeTestApp.rows(list);
                return rows.contains(no) && rows.contains("银行理财1号") && rows.contains("800.00");
            }
        }));
    }

    /** Picks the day on the date picker that a tap on the page's date field opens. */
    static void pick(Activity page, int field, java.util.Calendar day) throws Exception {
        pick(page.findViewById(field), day);
        assertEquals(String.format(java.util.Locale.US, "%tY%<tm%<td", day), ((EditText) page.findViewById(field)).getText().toString());
    }

    /** Picks the day on the date picker that a tap on the view opens. */
    public static void pick(android.view.View tapped, java.util.Calendar day) throws Exception {
        TradeTestApp.tap(tapped);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TradeTestApp.idle(100);
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        TradeTestApp.tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        TradeTestApp.idle(100);
    }
}
