package com.wellebex.winner.trade;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Trade pages hosted by the winner/trade/tradepage and base pages, opened by id from the app's
 * start: the withdraw hosts, the entrust and history pages without a delegate, the date-range
 * list pages show their list or form; the money host shows the bank products' shares and the
 * history host lists the bank orders of the typed date range.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeHostPagesTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    private static boolean has(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (has(g.getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void opens(Class<?> shown, String... ids) throws Exception {
        for (String id : ids) {
            Activity page = TradeTestApp.open(id, null);
            assertNotNull(id, page);
            TradeTestApp.idle(300);
            assertTrue(id + " shows no " + shown.getSimpleName(), has(page.getWindow().getDecorView(), shown));
            page.finish();
        }
    }

    @Test
    public void withdrawAndHistoryHostsShowTheirList() throws Exception {
        opens(ListView.class, "1-21-11-6", "1-21-12-3", "1-21-12-4", "1-21-53-9", "1-21-53-7");
    }

    @Test
    public void conventionEntrustPagesShowTheirForm() throws Exception {
        opens(EditText.class, "1-21-22-2-1", "1-21-22-2-2", "1-21-22-2-5", "1-21-22-2-6", "1-21-22-2-7");
    }

    @Test
    public void dateRangeListPagesShowTheirList() throws Exception {
        opens(ListView.class, "1-21-22-2-9", "1-21-22-2-10", "1-21-49-6", "1-21-50");
    }
    /** The menu list (1-21-63), as the more menu (1-21-62) opens it for a group, lists that group's functions. */
    @Test
    public void theMenuListShowsAGroupsFunctions() throws Exception {
        android.content.Intent group = new android.content.Intent();
        group.putExtra("function_id", "1-21-5");
        group.putExtra("title_name", "基金交易");
        com.wellebex.winner.trade.utils.TradeActivityRouter.open(TradeTestApp.main(), "1-21-63", group);
        final Activity list = TradeTestApp.next();
        assertNotNull(list);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                String shown = TradeTestApp.texts(list.findViewById(R.id.main_fl));
                return shown.contains("基金申购") && shown.contains("基金赎回");
            }
        }));
    }

    /** The more menu (1-21-62) groups the functions under their menus' names: 买入 and 当日委托 under 股票交易. */
    @Test
    public void theMoreMenuGroupsTheFunctionsUnderTheirMenus() throws Exception {
        Activity more = TradeTestApp.open("1-21-62", null);
        android.widget.ExpandableListAdapter menu = ((android.widget.ExpandableListView) more.findViewById(R.id.expandable_list_view))
                .getExpandableListAdapter();
        StringBuilder headings = new StringBuilder();
        String stock = "";
        for (int g = 0; g < menu.getGroupCount(); g++) {
            String heading = ((android.widget.TextView) menu.getGroupView(g, true, null, new android.widget.FrameLayout(more))).getText().toString();
            headings.append('[').append(heading).append(']');
            for (int c = 0; "股票交易".equals(heading) && c < menu.getChildrenCount(g); c++) {
                stock += TradeTestApp.texts(menu.getChildView(g, c, false, null, new android.widget.FrameLayout(more)));
            }
        }
        assertTrue(headings.toString(), headings.indexOf("[科创板盘后固定价格交易]") >= 0 && headings.indexOf("[1-21-80-2]") < 0
                && headings.indexOf("[general_stock_trade]") < 0);
        assertTrue(stock, stock.contains("买入") && stock.contains("当日委托"));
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

    /** The history host (WinnerTradeHistroyPage) on the bank products' order history (1-21-21-3-11) lists the orders of the typed range. */
    @Test
    public void theOrderHistoryListsTheOrdersOfTheTypedRange() throws Exception {
        final String no = buyBankProduct("800");
        final Activity page = TradeTestApp.open("1-21-21-3-11", null);
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) page.findViewById(R.id.trade_list)).getRefreshableView();
        // a range before today's order: nothing
        ((EditText) page.findViewById(R.id.trade_histroy_start)).setText("20260101");
        ((EditText) page.findViewById(R.id.trade_histroy_end)).setText("20260102");
        TradeTestApp.tap(page.findViewById(R.id.trade_histroy_search));
        TradeTestApp.idle(500);
        assertTrue(TradeTestApp.rows(list), !TradeTestApp.rows(list).contains(no));
        ((EditText) page.findViewById(R.id.trade_histroy_end)).setText(com.wellebex.winner.trade.utils.TradeUtils.formatDate(java.util.Calendar.getInstance()));
        TradeTestApp.tap(page.findViewById(R.id.trade_histroy_search));
        assertTrue(TradeTestApp.rows(list), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                String rows = TradeTestApp.rows(list);
                return rows.contains(no) && rows.contains("银行理财1号") && rows.contains("800.00");
            }
        }));
    }
}
