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
 * list pages show their list or form.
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
}
