package com.wellebex.trade.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The quote repurchase's renewal and early buy-back reservation pages under the real app against
 * the MACS stand-in (OtherDesk), account 10001 with its contracts B1001 (7 days, 10000) and B1002
 * (14 days, 20000): the renewal adjustment (1-21-11-5) stops a contract renewing and renews it
 * again; the reservation page (1-21-11-3) books an early buy-back, which the cancel page
 * (1-21-11-4) lists with its date and cancels; the day's entrusts (1-21-11-8) cancel a new
 * contract, the history (1-21-11-9) lists the entrusts of the dates typed.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteRepoPagesTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    /** The row of the list screen whose texts hold the serial, or null. */
    private static View row(Activity page, String serial) {
        ListView list = (ListView) page.findViewById(android.R.id.list);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (TradeTestApp.texts(row).contains("[" + serial + "]")) {
                return row;
            }
        }
        return null;
    }

    private static boolean awaitRow(final Activity page, final String serial, final String... shown) throws Exception {
        return TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                View row = row(page, serial);
                for (int i = 0; row != null && i < shown.length; i++) {
                    row = TradeTestApp.texts(row).contains("[" + shown[i] + "]") ? row : null;
                }
                return row != null;
            }
        });
    }

    /** Presses the row's button and confirms its dialog. */
    private static void operate(Activity page, String serial, String button) throws Exception {
        assertTrue(OtherJobsTest.press(row(page, serial), button));
        TradeTestApp.idle(100);
        TradeTestApp.clickDialog("确定");
    }

    /** A new contract of the 7-day product (7702), as the new repurchase page places it; its serial. */
    private static String newContract(String money) throws Exception {
        DatasetBizPacket order = new DatasetBizPacket(103, 7702);
        order.setStringValue("stock_code", "205001");
        order.setStringValue("exchange_type", "1");
        order.setStringValue("entrust_balance", money);
        return new DatasetBizPacket(TradeTestApp.call(order).getMessageBody()).getStringValue("serial_no");
    }

    @Test
    public void todaysEntrustsCancelANewContractAndItsMoneyComesBack() throws Exception {
        String serial = newContract("10000");
        double before = TradeTestApp.balance("current_balance");
        Activity page = TradeTestApp.open("1-21-11-8", null);
        assertTrue(awaitRow(page, serial, "开始回购", "已成"));
        operate(page, serial, "撤单");
        assertTrue(awaitRow(page, serial, "已撤"));
        assertEquals(before + 10000, TradeTestApp.balance("current_balance"), 0.001);
    }

    @Test
    public void historyListsTheEntrustsOfTheDatesTyped() throws Exception {
        String serial = newContract("20000");
        Activity page = TradeTestApp.open("1-21-11-9", null);
        String today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        ((EditText) page.findViewById(R.id.startdateET)).setText(today);
        ((EditText) page.findViewById(R.id.enddateET)).setText(today);
        TradeTestApp.tap(page.findViewById(R.id.search_btn));
        assertTrue(awaitRow(page, serial, "开始回购", "20000.00"));
    }

    @Test
    public void extensionStopsAContractRenewingAndRenewsItAgain() throws Exception {
        Activity page = TradeTestApp.open("1-21-11-5", null);
        assertTrue(awaitRow(page, "B1001", "自动续做"));
        operate(page, "B1001", "取消续约");
        // not renewed, the contract ends with its 7-day term
        assertTrue(awaitRow(page, "B1001", "不再续做", "20251222"));
        operate(page, "B1001", "续约");
        assertTrue(awaitRow(page, "B1001", "自动续做"));
    }

    @Test
    public void reservationBooksAnEarlyBuyBackThatTheCancelPageLists() throws Exception {
        final Activity page = TradeTestApp.open("1-21-11-3", null);
        assertTrue(awaitRow(page, "B1002"));
        operate(page, "B1002", "预约");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return row(page, "B1002") == null;
            }
        }));
        String today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        assertTrue(awaitRow(TradeTestApp.open("1-21-11-4", null), "B1002", today));
    }

    @Test
    public void cancelPageCancelsTheBookingMadeOnTheBuyBackList() throws Exception {
        Activity buyBack = TradeTestApp.open("1-21-11-2", null);
        assertTrue(awaitRow(buyBack, "B1001"));
        operate(buyBack, "B1001", "预约购回");
        final Activity page = TradeTestApp.open("1-21-11-4", null);
        assertTrue(awaitRow(page, "B1001"));
        operate(page, "B1001", "撤销");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return row(page, "B1001") == null;
            }
        }));
        assertTrue(awaitRow(TradeTestApp.open("1-21-11-3", null), "B1001"));
    }
}
