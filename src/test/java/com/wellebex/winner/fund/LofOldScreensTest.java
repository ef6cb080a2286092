/*
 * Drives the older LOF order screens through one shared routine. `order` types the fund code and
 * waits for the fund's name to appear. It then types the amount and an optional seat, taps the
 * entrust button, confirms whichever dialog came up, and returns the text of the success or
 * failure dialog. `lofShares` reads a fund's current shares from a holdings query, so each test
 * compares holdings taken before and after its orders. `setUp` starts the app and logs in account
 * 10002 before every test.
 */
package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The old LOF screens (1-21-48-x, LofFundBaseActivity) from the app's start, 10002 against the MACS
 * stand-in: each order is entered (code, amount), confirmed and placed (28901 with its
 * entrust_prop); its shares show in the LOF orders (28903) and holdings.
 */
@RunWith(RobolectricTestRunner.class)
public class LofOldScreensTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10002", "888888");
    }

    /** Enters code and amount on the page, confirms, and returns the result dialog's text. */
    static String order(String page, int amountField, String code, String name, String amount, String seat) throws Exception {
        // Opens the page by its function id with no extras and hands the new activity to the
        // overload below, which does the work.
        return order(TradeTestApp.open(page, null), amountField, code, name, amount, seat);
    }

    /** The same on a screen already open. */
    static String order(Activity screen, int amountField, String code, String name, String amount, String seat) throws Exception {
        // The code goes in first because the screen only shows the fund's name after looking the
        // code up, so waiting on the name proves the lookup finished; if it never shows, the
        // failure message carries the screen's and dialogs' texts.
        TradeTestApp.type(screen, (EditText) screen.findViewById(R.id.loffund_stockCode_ET), code);
        assertTrue(TradeTestApp.texts(screen.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(screen, name)));
        TradeTestApp.idle(200); // the fund's quote (1039) gives the order its price
        TradeTestApp.type(screen, (EditText) screen.findViewById(amountField), amount);
        // Only the custody transfer passes a seat (123456 here); every other caller passes null
        // and the seat field is left untouched.
        if (seat != null) {
            TradeTestApp.type(screen, (EditText) screen.findViewById(R.id.loffund_seat_ET), seat);
        }
        TradeTestApp.tap(screen.findViewById(R.id.ot_loffund_purchase_entrust_Btn));
        TradeTestApp.idle(200);
        // the confirmation: the order list dialog's confirm button carries the question; the
        // subscription's own dialog has a positive button
        android.app.Dialog last = ShadowDialog.getLatestDialog();
        // The latest dialog decides the path: an AlertDialog is confirmed with its positive
        // button, while any other dialog is confirmed by clicking its confirm text.
        if (last instanceof android.app.AlertDialog) {
            TradeTestApp.tap(((android.app.AlertDialog) last).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        } else {
            TradeTestApp.clickDialog("确定要发出委托吗?");
        }
        // Waiting for either the success or the failure text lets a refused order return its
        // message instead of timing out; callers then check for 委托成功 themselves.
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托成功") || TradeTestApp.showingDialogTexts().contains("失败");
            }
        }));
        return TradeTestApp.showingDialogTexts();
    }

    static double lofShares(String code) throws Exception {
        // Finds the holdings row whose fund_code equals the code and takes its current_share.
        String s = TradeTestApp.find(new DatasetBizPacket(TradeTestApp.call(new com.wellebex.armo.sdk.common.busi.fund.FundHoldingQuery())
                .getMessageBody()), "fund_code", code, "current_share");
        // A fund with no holdings row reads as 0 shares, so a first order on an empty account
        // still has a baseline.
        return s == null ? 0 : Double.parseDouble(s);
    }

    @Test
    public void purchaseThenRedeemOnTheOldScreens() throws Exception {
        double before = lofShares("160106");
        assertTrue(order("1-21-48-2", R.id.loffund_purchaseCount_ET, "160106", "南方高增长LOF", "900", null).contains("委托成功"));
        // Paying 900 adds 600 shares; redeeming 100 of them below leaves the balance at before +
        // 500.
        assertEquals(before + 600, lofShares("160106"), 0.001);
        assertTrue(order("1-21-48-3", R.id.loffund_redeemCount_ET, "160106", "南方高增长LOF", "100", null).contains("委托成功"));
        assertEquals(before + 500, lofShares("160106"), 0.001);
    }

    @Test
    public void subscriptionOnTheOldScreen() throws Exception {
        double before = lofShares("160106");
        assertTrue(order("1-21-48-1", R.id.loffund_rgCount_ET, "160106", "南方高增长LOF", "300", null).contains("委托成功"));
        assertEquals(before + 200, lofShares("160106"), 0.001);
    }

    @Test
    public void custodyTransferMovesTheSharesOut() throws Exception {
        // The purchase gives the account shares to move, and reading `before` after it means only
        // the transfer's 150 shares are measured.
        order("1-21-48-2", R.id.loffund_purchaseCount_ET, "160106", "南方高增长LOF", "300", null);
        double before = lofShares("160106");
        assertTrue(order("1-21-48-7", R.id.loffund_entrustCount_ET, "160106", "南方高增长LOF", "150", "123456").contains("委托成功"));
        assertEquals(before - 150, lofShares("160106"), 0.001);
    }

    @Test
    public void splitThenMergeOnTheOldScreens() throws Exception {
        order("1-21-48-1", R.id.loffund_rgCount_ET, "161718", "分级母基金LOF", "1000", null);
        double parent = lofShares("161718");
        double a = lofShares("150201");
        // Splitting 400 parent shares removes 400 from 161718 and adds 200 to 150201; merging 200
        // back then leaves the parent at parent - 400 + 200 = parent - 200.
        assertTrue(order("1-21-48-5", R.id.loffund_entrustCount_ET, "161718", "分级母基金LOF", "400", null).contains("委托成功"));
        assertEquals(parent - 400, lofShares("161718"), 0.001);
        assertEquals(a + 200, lofShares("150201"), 0.001);
        assertTrue(order("1-21-48-6", R.id.loffund_entrustCount_ET, "161718", "分级母基金LOF", "200", null).contains("委托成功"));
        assertEquals(parent - 200, lofShares("161718"), 0.001);
    }
}
