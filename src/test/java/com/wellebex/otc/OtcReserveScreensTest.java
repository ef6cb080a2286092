package com.wellebex.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The OTC reservations from the app's start against the MACS stand-in: a purchase of SX0001 reserved
 * on its screen (1-21-21-1-23; the product 10070, its open day 10400, the reservation 10072) freezes
 * its money until the open day, and the reservation cancel page (1-21-21-1-26, 10074) cancels it
 * (10075), which frees the money; a subscription (1-21-21-1-24, 10071) is reserved for a day picked in the
 * product's subscription window and a redemption (1-21-21-1-25, 10073) of shares held for the open day, each
 * then listed on the cancel page and cancelled there.
 */
@RunWith(RobolectricTestRunner.class)
public class OtcReserveScreensTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10002", "888888");
    }

    private static double cash() throws Exception {
        return TradeTestApp.balance("enable_balance");
    }


    /** Opens the reservation page and types SX0001 until the product and its day are shown. */
    private static Activity product(String pageId) throws Exception {
        final Activity page = TradeTestApp.open(pageId, null);
        TradeTestApp.typeCode(page, (android.widget.EditText) page.findViewById(R.id.trade_code), "SX0001");
        final TextView hope = (TextView) page.findViewById(R.id.trade_hope_date);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(new TradeTestApp.Condition() {
                    public boolean met() {
                        return TradeTestApp.texts(page.getWindow().getDecorView()).contains("稳健理财1号")
                                && hope.getText().toString().matches("\\d{8}.*");
                    }
                }));
        return page;
    }

    /** Types the amount, submits and confirms until the reservation's number is shown. */
    private static void submit(Activity page, String amount) throws Exception {
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.trade_amount), amount);
        TradeTestApp.tap(page.findViewById(R.id.trade_submit));
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("委托成功");
            }
        });
    }

    /** The cancel page (1-21-21-1-26) lists the reservation with the text and cancels it. */
    private static void cancel(String text) throws Exception {
        Activity cancel = TradeTestApp.open("1-21-21-1-26", null);
        assertTrue(TradeTestApp.texts(cancel.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(cancel, text)));
        assertTrue(TradeTestApp.click(cancel.getWindow().getDecorView(), "撤单"));
        TradeTestApp.idle(300);
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("撤单委托成功");
            }
        }));
    }

    @Test
    public void aPurchaseIsReservedForTheOpenDayAndCancelled() throws Exception {
        final double before = cash();
        Activity page = product("1-21-21-1-23");
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()), TradeTestApp.texts(page.getWindow().getDecorView()).contains("3.80%"));
        submit(page, "2000");
        assertEquals(before - 2000, cash(), 0.001);

        cancel("2000.00");
        assertEquals(before, cash(), 0.001);
    }

    @Test
    public void aSubscriptionIsReservedForADayOfItsWindow() throws Exception {
        final double before = cash();
        Activity page = product("1-21-21-1-24");
        TextView hope = (TextView) page.findViewById(R.id.trade_hope_date);
        // the window as shown: "<start>--<end>之间"; the last day of it picked
        String window = hope.getText().toString();
        String end = window.substring(window.indexOf("--") + 2, window.indexOf("之间"));
        TradeTestApp.tap(hope);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TradeTestApp.idle(100);
        picker.updateDate(Integer.parseInt(end.substring(0, 4)), Integer.parseInt(end.substring(4, 6)) - 1, Integer.parseInt(end.substring(6)));
        TradeTestApp.tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        TradeTestApp.idle(100);
        assertEquals(end, hope.getText().toString());
        submit(page, "3000");
        assertEquals(before - 3000, cash(), 0.001);
        cancel("3000.00");
        assertEquals(before, cash(), 0.001);
    }

    @Test
    public void aRedemptionOfSharesHeldIsReservedForTheOpenDay() throws Exception {
        // the account holds SX0001: a subscription (10411) as its screen sends it
        com.wellebex.armo.sdk.common.busi.DatasetBizPacket buy = new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(103, 10411);
        buy.setStringValue("prod_code", "SX0001");
        buy.setStringValue("entrust_balance", "1000");
        assertEquals(0, TradeTestApp.call(buy).getReturnCode());
        submit(product("1-21-21-1-25"), "300");
        cancel("300.00");
    }
}
