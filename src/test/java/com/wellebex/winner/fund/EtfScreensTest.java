/*
 * Exercises the ETF order screens after a login as 10002; some tests switch to 10001. Orders for
 * the cancel tests are placed directly by place(), which fixes exchange 1, code 510050 and 100
 * units at 2.500, so each order moves 250 in cash. cancelOnScreen finds the entrust number on a
 * cancel page, cancels all 100 units through the quantity and confirmation dialogs, and waits for
 * the toast and for the row to go. The entry tests fill a screen with enter(), send it with
 * submit(), and rely on confirmUntil to answer whatever dialogs appear until a cash or holdings
 * condition holds.
 */
package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.fund.RedemptionRequest;
import com.wellebex.armo.sdk.common.busi.trade.fund.SubscribeRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * ETF purchase and redemption cancels on their screens (1-21-13-2-7 / 1-21-13-2-8, SSCCActivity)
 * from the app's start, 10002 against the MACS stand-in: the day's open order (9838 / 9836) is
 * listed, its cancel (7711 / 28430) undoes the cash and units, and the list no longer shows it.
 * The entry screens: purchase (1-21-13-2-1, 7709), redemption (1-21-13-2-2, 7710), subscription
 * (1-21-13-1-2, 302 prop 3), cash subscription (1-21-13-1-3, 9835) and share swap (1-21-13-1-4, 9837);
 * the purchase and redemption show on the ETF order lists of the day (1-21-4-22) and history (1-21-4-23).
 */
@RunWith(RobolectricTestRunner.class)
public class EtfScreensTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10002", "888888");
    }

    /**
     * Fills the shared order fields and sends the order. A non-zero return code fails the test
     * with the reply's error info. The entrust number from the reply body is what the cancel
     * screens are searched for. Worked: 100 × 2.500 = 250, the cash move the tests check.
     */
    private static String place(DatasetBizPacket order) throws Exception {
        order.setStringValue("exchange_type", "1");
        order.setStringValue("stock_code", "510050");
        order.setStringValue("entrust_amount", "100");
        order.setStringValue("entrust_price", "2.500");
        INetworkEvent reply = TradeTestApp.call(order);
        assertEquals(reply.getErrorInfo(), 0, reply.getReturnCode());
        return new DatasetBizPacket(reply.getMessageBody()).getStringValue("entrust_no");
    }

    private static void cancelOnScreen(String page, final String entrustNo) throws Exception {
        final Activity screen = TradeTestApp.open(page, null);
        // Waits for the entrust number to show before tapping 撤单, so the tap lands on a loaded
        // list.
        assertTrue(TradeTestApp.texts(screen.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(screen, entrustNo)));
        assertTrue(TradeTestApp.click(screen.getWindow().getDecorView(), "撤单"));
        TradeTestApp.idle(200);
        // the quantity to cancel (all 100 units), then the confirmation
        android.view.View quantity = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The latest dialog is taken to be the quantity dialog. Typing 100 cancels the whole
        // order, and the idle after its ok lets the 确认 dialog appear.
        TradeTestApp.type(screen, (android.widget.EditText) quantity.findViewById(R.id.entrust_num), "100");
        TradeTestApp.tap(quantity.findViewById(R.id.btn_ok));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        // Both parts are needed: the toast alone could come before the list refreshes and drops
        // the entrust number.
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "撤单委托提交成功！".equals(ShadowToast.getTextOfLatestToast())
                        && !TradeTestApp.texts(screen.getWindow().getDecorView()).contains(entrustNo);
            }
        }));
    }

    @Test
    public void purchaseIsCancelledOnItsScreen() throws Exception {
        // The purchase takes 250 from cash and the cancel must give exactly that back. The 0.001
        // delta absorbs floating-point error.
        double before = FundScreensTest.cash();
        String no = place(new SubscribeRequest());
        assertEquals(before - 250, FundScreensTest.cash(), 0.001);
        cancelOnScreen("1-21-13-2-7", no);
        assertEquals(before, FundScreensTest.cash(), 0.001);
    }

    @Test
    public void redemptionIsCancelledOnItsScreen() throws Exception {
        // A purchase is placed before cash is read, so the later cash checks measure only the
        // redemption (plus 250) and its cancel.
        place(new SubscribeRequest());
        double before = FundScreensTest.cash();
        String no = place(new RedemptionRequest());
        assertEquals(before + 250, FundScreensTest.cash(), 0.001);
        cancelOnScreen("1-21-13-2-8", no);
        assertEquals(before, FundScreensTest.cash(), 0.001);
    }

    /** Opens an ETF entry screen and enters the code (its name shows), price and amount. */
    static Activity enter(String page, String code, String name, String price, String amount) throws Exception {
        final Activity screen = TradeTestApp.open(page, null);
        // The code is typed first and its name awaited before anything else. A null price leaves
        // the price field as the screen set it, which the redemption and cash subscription calls
        // rely on.
        TradeTestApp.type(screen, (android.widget.EditText) screen.findViewById(R.id.code_et), code);
        assertTrue(TradeTestApp.texts(screen.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(screen, name)));
        if (price != null) {
            TradeTestApp.type(screen, (android.widget.EditText) screen.findViewById(R.id.price_et), price);
        }
        TradeTestApp.type(screen, (android.widget.EditText) screen.findViewById(R.id.price_amount), amount);
        return screen;
    }

    /** Submits, answers the checks and the confirmation (确认/确定) until done holds. */
    static void submit(Activity screen, TradeTestApp.Condition done) throws Exception {
        // Only the submit tap happens here; every dialog it raises is answered by confirmUntil.
        TradeTestApp.tap(screen.findViewById(R.id.trade_ok_btn));
        confirmUntil(done);
    }

    /** Answers the shown dialogs (确认, else 确定, else 是) until done holds (at most 15 s). */
    public static void confirmUntil(TradeTestApp.Condition done) throws Exception {
        // Loops for at most 15 s of wall time, idling 100 ms per round. Each showing dialog gets
        // 确认, else 确定, else 是; the && chain stops at the first label that was clicked. After the
        // deadline the assertion reports the dialog and toast texts if done still fails.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !done.met()) {
            TradeTestApp.idle(100);
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                android.view.View v = d.getWindow().getDecorView();
                if (d.isShowing() && !TradeTestApp.click(v, "确认") && !TradeTestApp.click(v, "确定")) {
                    TradeTestApp.click(v, "是");
                }
            }
        }
        assertTrue(TradeTestApp.dialogTexts() + ShadowToast.getTextOfLatestToast(), done.met());
    }

    /**
     * Holds when cash is within 0.001 of want, so submit's loop ends once the order's cash move is
     * booked.
     */
    static TradeTestApp.Condition cashIs(final double want) {
        return new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(FundScreensTest.cash() - want) < 0.001;
            }
        };
    }

    @Test
    public void purchaseAndRedemptionAreEnteredOnTheirScreens() throws Exception {
        // 10001: the cancel tests above read the first of 10002's day orders
        TradeTestApp.login("10001", "123456");
        double before = FundScreensTest.cash();
        // Purchasing 100 at 2.500 takes 250. Redeeming the same 100 with no price brings cash back
        // to before, and cashIs judges both steps.
        submit(enter("1-21-13-2-1", "510050", "上证50ETF", "2.500", "100"), cashIs(before - 250));
        submit(enter("1-21-13-2-2", "510050", "上证50ETF", null, "100"), cashIs(before));
        // both orders are on today's order list (401) and, after its query, the history (7752)
        final Activity today = TradeTestApp.open("1-21-4-22", null);
        assertTrue(TradeTestApp.await(listed(today, "上证50ETF")));
        final Activity history = TradeTestApp.open("1-21-4-23", null);
        // The history list fills only after its search button is tapped. 申购 is awaited, then 赎回
        // and 已报 are checked once, since they arrive in the same load.
        TradeTestApp.tap(history.findViewById(R.id.search_btn));
        assertTrue(TradeTestApp.await(listed(history, "申购")));
        assertTrue(listed(history, "赎回").met());
        assertTrue(TradeTestApp.rows((android.widget.ListView) history.findViewById(android.R.id.list)), listed(history, "已报").met());
    }

    /** The text shows on the list page's rows. */
    static TradeTestApp.Condition listed(final Activity page, final String text) {
        // Requires an adapter before reading rows; unlike the two-way condition in the e-contract
        // tests, it only tests presence.
        return new TradeTestApp.Condition() {
            public boolean met() {
                android.widget.ListView list = (android.widget.ListView) page.findViewById(android.R.id.list);
                return list.getAdapter() != null && TradeTestApp.rows(list).contains(text);
            }
        };
    }

    @Test
    public void subscriptionAndCashSubscriptionAreEnteredOnTheirScreens() throws Exception {
        // 10001: the cancel tests above read the first of 10002's day orders
        TradeTestApp.login("10001", "123456");
        double before = FundScreensTest.cash();
        double units = FundScreensTest.shares("510050");
        // Worked: the subscription of 100 at 2.500 costs 250, and the cash subscription of 1000
        // costs 1000 more, giving before − 1250. The holdings of 510050 must then be 500 units
        // higher.
        submit(enter("1-21-13-1-2", "510050", "上证50ETF", "2.500", "100"), cashIs(before - 250));
        submit(enter("1-21-13-1-3", "510050", "上证50ETF", null, "1000"), cashIs(before - 1250));
        assertEquals(units + 500, FundScreensTest.shares("510050"), 0.001);
    }

    @Test
    public void swapHandsInComponentSharesForUnits() throws Exception {
        TradeTestApp.login("10001", "123456");
        // The unit count is read before the swap, so the completion condition can wait for a rise
        // of more than 1000.
        final double units = FundScreensTest.shares("510050");
        Activity screen = enter("1-21-13-1-4", "510050", "上证50ETF", null, "100");
        android.view.View component = screen.findViewById(R.id.component_group);
        // The component group has its own code_et apart from the ETF's. Its name must show before
        // the order is submitted.
        TradeTestApp.type(screen, (android.widget.EditText) component.findViewById(R.id.code_et), "600570");
        assertTrue(TradeTestApp.await(TradeTestApp.shows(screen, "恒生电子")));
        submit(screen, new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return FundScreensTest.shares("510050") > units + 1000;
            }
        });
    }

    @Test
    public void anUnknownSwapCodeDoesNotTakeTheComponentTypedAfterIt() throws Exception {
        Activity screen = TradeTestApp.open("1-21-13-1-4", null);
        android.view.View etf = screen.findViewById(R.id.LinkedGroup);
        android.view.View component = screen.findViewById(R.id.component_group);
        // 519999 is a code the lookups do not resolve. The component code is typed after it, and
        // the component's name is awaited.
        TradeTestApp.type(screen, (android.widget.EditText) etf.findViewById(R.id.code_et), "519999");
        TradeTestApp.idle(300);
        TradeTestApp.type(screen, (android.widget.EditText) component.findViewById(R.id.code_et), "600570");
        assertTrue(TradeTestApp.await(TradeTestApp.shows(screen, "恒生电子")));
        TradeTestApp.idle(500);
        // The ETF name field is read before the clear tap and must be empty, so the component's
        // lookup was not written into the ETF group.
        String etfName = String.valueOf(((android.widget.TextView) etf.findViewById(R.id.name_et)).getText());
        // the unknown code's lookups go on until its field is cleared
        TradeTestApp.tap(etf.findViewById(R.id.clear_code_img));
        assertEquals("", etfName);
    }

    @Test
    public void purchaseOnTheHoldingsScreen() throws Exception {
        TradeTestApp.login("10001", "123456");
        final Activity screen = TradeTestApp.open("1-21-13-4-1", null);
        // The holdings screen uses its own field and button ids; the rest of the flow matches the
        // other purchases.
        TradeTestApp.type(screen, (android.widget.EditText) screen.findViewById(R.id.ot_loffund_purchase_stockCode_ET), "510050");
        assertTrue(TradeTestApp.texts(screen.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(screen, "上证50ETF")));
        TradeTestApp.type(screen, (android.widget.EditText) screen.findViewById(R.id.ot_loffund_purchase_purchaseBalance_ET), "100");
        TradeTestApp.tap(screen.findViewById(R.id.ot_loffund_purchase_entrust_Btn));
        // the order list dialog's confirm button carries the question
        TradeTestApp.clickDialog("确定要发出委托吗?");
        // Only showing dialogs are read, so texts of dialogs already dismissed do not count as
        // success.
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托成功");
            }
        }));
    }
}
