package com.wellebex.hk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.LoginInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import org.robolectric.Robolectric;

/**
 * Test helper for the HK connect and share-transfer screens under the real app: the app's start
 * with its trade link on a TCP connection to the MACS stand-in (TradeTestApp.start; the SSL trade
 * link needs the licence keystore, which is not shipped), a trade login through the login page,
 * pages opened by id through TradeActivityRouter, and waiting on the main looper for the
 * stand-in's replies.
 */
public final class HkTestApp {

    private HkTestApp() {
    }

    /** The app's start and its trade link on the stand-in, as TradeTestApp.start gives them. */
    public static void start() throws Exception {
        com.wellebex.winner.trade.TradeTestApp.start();
    }

    /** Logs the fund account in through the login page (TradeTestApp.login) as the only account. */
    public static AccountInfo login(String fundAccount, String password) throws Exception {
        AppConfigManager.getInstance().getTradeLoginConfig().clearAccounts();
        return com.wellebex.winner.trade.TradeTestApp.login(fundAccount, password);
    }

    /** One packet over the app's trade link (MacsNetManager.sendBizPacket), waiting for its reply. */
    public static INetworkEvent call(DatasetBizPacket packet) throws Exception {
        if (!(packet instanceof LoginInfoRequest)) {
            com.wellebex.common.network.MacsRequests.fillCommonFields(packet);
        }
        final INetworkEvent[] reply = new INetworkEvent[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (INetworkEvent) msg.obj;
            }
        };
        MacsNetManager.sendBizPacket(packet, handler, false);
        long end = System.currentTimeMillis() + 15000;
        while (reply[0] == null && System.currentTimeMillis() < end) {
            idle(10);
        }
        return reply[0];
    }

    /** Opens a page id as the app does and builds the activity it starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(String activityId, Intent extras) throws Exception {
        // the trade home's menu opens pages from an activity (the router opens nothing from another context)
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TradeActivityRouter.openTradeActivity(from, activityId, extras);
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null) {
            throw new AssertionError("nothing started for " + activityId);
        }
        return (T) com.wellebex.winner.trade.TradeTestApp.build(started);
    }

    /** Runs the main looper for about ms milliseconds (replies arrive from the network threads). */
    public static void idle(long ms) throws InterruptedException {
        com.wellebex.winner.trade.TradeTestApp.idle(ms);
    }

    /** The stand-in's last price of a stock, as the price field takes it. */
    public static String last(String code) {
        return String.format(java.util.Locale.US, "%.2f",
                MacsServer.get().getBook().get(code).last() / (double) com.wellebex.stub.macs.QuoteBook.UNIT);
    }

    /** What the screen shows: the last dialog's texts and the last toast (for failure messages). */
    public static String shown() {
        StringBuilder b = new StringBuilder("toast=").append(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null) {
            texts(d.getWindow().getDecorView(), b.append(" dialog(showing=").append(d.isShowing()).append("):"));
        }
        return b.toString();
    }

    /** The texts shown under a view. */
    public static String texts(android.view.View root) {
        StringBuilder b = new StringBuilder();
        texts(root, b);
        return b.toString();
    }

    private static void texts(android.view.View v, StringBuilder b) {
        if (v instanceof android.widget.TextView) {
            b.append(' ').append(((android.widget.TextView) v).getText());
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                texts(((android.view.ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** The adapter of the first query list (TitleListView) under root. */
    public static com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter list(android.view.View root) {
        com.wellebex.winner.trade.biz.query.view.TitleListView v = find(root, com.wellebex.winner.trade.biz.query.view.TitleListView.class);
        android.widget.ListAdapter a = v.getListView().getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) {
            a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return (com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter) a;
    }

    /** The texts a query list shows in row i. */
    public static String row(android.view.View root, int i) {
        StringBuilder b = new StringBuilder();
        texts(rowView(root, i), b);
        return b.toString();
    }

    /** Taps the shown row i of a query list (scrolled to it as a user scrolls), as a user taps it. */
    public static void tapRow(android.view.View root, int i) throws InterruptedException {
        android.widget.ListView list = find(root, com.wellebex.winner.trade.biz.query.view.TitleListView.class).getListView();
        int position = i + list.getHeaderViewsCount();
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle(50);
        }
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("row " + i + " of " + list + " is not shown");
        }
        tap(row.findViewById(com.wellebex.winner.trade.R.id.title_list_items));
    }

    private static android.view.View rowView(android.view.View root, int i) {
        return list(root).getView(i, null, find(root, com.wellebex.winner.trade.biz.query.view.TitleListView.class).getListView());
    }

    @SuppressWarnings("unchecked")
    public static <V> V find(android.view.View root, Class<V> type) {
        if (type.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                V v = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The only tab page an activity hosts in its TabViewPager (odd-lot sell, cancel pages). */
    public static com.wellebex.winner.business.hswidget.tab.TabPage page(Activity a, int index) {
        com.wellebex.winner.business.hswidget.tab.TabViewPager pager = find(a.getWindow().getDecorView(),
                com.wellebex.winner.business.hswidget.tab.TabViewPager.class);
        return ((com.wellebex.winner.business.hswidget.tab.TabPageAdapter) pager.getAdapter()).geTabPages().get(index);
    }

    /** The amount of a holding (exchange type, code) in the account's HK holdings reply (7766). */
    public static long held(String exchange, String code) throws Exception {
        com.wellebex.armo.sdk.common.busi.stock.ExchangeFundQuery q = new com.wellebex.armo.sdk.common.busi.stock.ExchangeFundQuery();
        q.setExchangeType(exchange);
        com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse list =
                new com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse(call(q).getMessageBody());
        for (int i = 0; i < list.getRowCount(); i++) {
            list.setRowIndex(i);
            if (code.equals(list.getStringValue("stock_code"))) {
                return Long.parseLong(list.getStringValue("current_amount"));
            }
        }
        return 0;
    }

    /** Rows of a list query (CodeQueryResponse: without its two header rows). */
    public static int rows(DatasetBizPacket query) throws Exception {
        return new com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse(call(query).getMessageBody()).getRowCount();
    }

    /** Taps the first view under root showing the text that a user can tap (TradeTestApp.click); false when there is none. */
    public static boolean click(android.view.View root, String text) {
        return com.wellebex.winner.trade.TradeTestApp.click(root, text);
    }

    /** Taps the view as a user can (TradeTestApp.tap): refused when it is not shown, has no size or is disabled. */
    public static boolean tap(android.view.View view) {
        return com.wellebex.winner.trade.TradeTestApp.tap(view);
    }

    /** Types the text into a field of the page that holds it, as a user does (TradeTestApp.type): its keypad or the system keyboard. */
    public static void type(android.view.View field, String text) throws Exception {
        android.content.Context page = field.getContext();
        while (!(page instanceof android.app.Activity)) {
            page = ((android.content.ContextWrapper) page).getBaseContext();
        }
        // letters go on the keypad's letter panel (its ABC key; capitals after its case key); 123 turns it back
        android.widget.PopupWindow keypad = null;
        try {
            keypad = text.matches("[0-9A-Za-z]*[A-Za-z][0-9A-Za-z]*")
                    ? com.wellebex.winner.trade.TradeTestApp.keypad((android.app.Activity) page, (android.widget.EditText) field) : null;
        } catch (AssertionError systemKeyboard) {
            // no keypad of the page's serves the field
        }
        if (keypad == null) {
            com.wellebex.winner.trade.TradeTestApp.type((android.app.Activity) page, (android.widget.EditText) field, text);
        } else {
            com.wellebex.winner.trade.TradeTestApp.typeCode((android.app.Activity) page, (android.widget.EditText) field, text);
        }
    }

    /** Taps the button of a showing dialog once it is drawn (TradeTestApp.clickDialog). */
    public static void clickDialog(String text) {
        com.wellebex.winner.trade.TradeTestApp.clickDialog(text);
    }

    public interface Condition extends com.wellebex.winner.trade.TradeTestApp.Condition {
    }

    /** Runs the main looper until the condition holds (at most 15 s, TradeTestApp.await). */
    public static boolean await(Condition c) throws Exception {
        return com.wellebex.winner.trade.TradeTestApp.await(c);
    }
}
