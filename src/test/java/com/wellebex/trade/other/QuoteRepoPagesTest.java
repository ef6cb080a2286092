package com.wellebex.trade.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

    /** The shown row of the list screen whose texts hold the serial, or null. */
    private static View row(Activity page, String serial) {
        ListView list = (ListView) page.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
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
        assertTrue(TradeTestApp.click(row(page, serial), button));
        TradeTestApp.idle(100);
        TradeTestApp.clickDialog("确定");
    }

    /** The serials of the account's quote repurchase contracts (7721). */
    private static java.util.Set<String> serials() throws Exception {
        DatasetBizPacket list = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 7721)).getMessageBody());
        java.util.Set<String> out = new java.util.HashSet<String>();
        for (list.rewind(); list.moveToNext(); ) {
            out.add(list.getStringValue("serial_no"));
        }
        return out;
    }

    /** A new contract of the 7-day product typed on the new repurchase page (1-21-11-1); its serial, the one the contracts list anew. */
    private static String newContract(String money) throws Exception {
        java.util.Set<String> before = serials();
        final Activity page = TradeTestApp.open("1-21-11-1", null);
        final TextView rate = (TextView) page.findViewById(R.id.bjhg_deadline_rate_tv);
        final TextView usable = (TextView) page.findViewById(R.id.bjhg_usable_money_tv);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "2.10".equals(rate.getText().toString()) && usable.getText().length() > 2;
            }
        }));
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.bjhg_amouunt_money_tv), money);
        TradeTestApp.tap(page.findViewById(R.id.submit_button));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("委托成功");
            }
        }));
        java.util.Set<String> after = serials();
        after.removeAll(before);
        assertEquals(1, after.size());
        return after.iterator().next();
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
        com.wellebex.winner.trade.TradeHostPagesTest.pick(page.findViewById(R.id.startdateET), java.util.Calendar.getInstance());
        com.wellebex.winner.trade.TradeHostPagesTest.pick(page.findViewById(R.id.enddateET), java.util.Calendar.getInstance());
        TradeTestApp.tap(page.findViewById(R.id.search_btn));
        assertTrue(awaitRow(page, serial, "开始回购", "20000.00"));
    }

    @Test
    public void extensionStopsAContractRenewingAndRenewsItAgain() throws Exception {
        Activity page = TradeTestApp.open("1-21-11-5", null);
        assertTrue(awaitRow(page, "B1001", "自动续做"));
        operate(page, "B1001", "取消续约");
        // not renewed, the contract ends with its 7-day term from today, when the stand-in entered it
        assertTrue(awaitRow(page, "B1001", "不再续做",
                java.time.LocalDate.now().plusDays(7).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)));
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

    /** The new repurchase page's default end date (1-21-11-1): one year from the day, March 29 too. */
    @Test
    public void theEndDateOfANewContractMadeOnMarch29IsAYearLater() {
        assertEquals("20270329", com.wellebex.winner.trade.utils.TradeUtils.getOneYearLater(new java.util.GregorianCalendar(2026, java.util.Calendar.MARCH, 29)));
    }
}
