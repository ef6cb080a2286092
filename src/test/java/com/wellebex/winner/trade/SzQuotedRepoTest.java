package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.h.w.DealStatusQuery;
import com.wellebex.armo.sdk.common.busi.h.w.FundAccountQuery;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.trade.other.R;
import com.wellebex.winner.business.thirdwidget.pulllist.PullToRefreshListView;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Shenzhen quoted repo (报价回购) pages under the real app against the MACS stand-in
 * (SzRepoDesk), account 10001: the form of each page gets its VIEW_INIT from the trade form base
 * once on screen; a cash order puts money into the repo under a serial, an early buy-back of part
 * of a serial brings that part back, the cancel page cancels a booked buy-back and the withdraw
 * page takes a whole serial back.
 */
@RunWith(RobolectricTestRunner.class)
public class SzQuotedRepoTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    private static double cash() throws Exception {
        return TradeTestApp.balance("current_balance");
    }

    /** The balance of the stand-in's serial, or null when the account has no such serial left. */
    private static String serialBalance(String serial) throws Exception {
        CodeQueryResponse list = new CodeQueryResponse(TradeTestApp.call(new FundAccountQuery()).getMessageBody());
        for (int i = 0; i < list.getRowCount(); i++) {
            list.setRowIndex(i);
            if (serial.equals(list.getStringValue("serial_no"))) {
                return list.getStringValue("entrust_balance");
            }
        }
        return null;
    }

    @Test
    public void aCashOrderPutsTheMoneyIntoTheRepoUnderASerial() throws Exception {
        final double before = cash();
        String serial = lend("10000");
        assertTrue(TradeTestApp.texts(cashPage.getWindow().getDecorView()).contains("[现金类委托]"));
        assertEquals("10000.00", serialBalance(serial));
        assertEquals(before - 10000, cash(), 0.001);
        // the page lists the account's serials again after the order
        final ListView list = (ListView) cashPage.findViewById(R.id.trade_list);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return list.getAdapter() != null && TradeTestApp.rows(list).contains("10000.00");
            }
        }));
    }

    @Test
    public void anEarlyBuyBackOfPartOfASerialBringsThatPartBack() throws Exception {
        final String serial = lend("5000");
        final WinnerTradeEntrustPage page = TradeTestApp.open("1-21-12-2", null);
        final ListView list = (ListView) page.findViewById(R.id.trade_list);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return list.getAdapter() != null && TradeTestApp.rows(list).contains(serial);
            }
        }));
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()).contains("[回购委托]"));
        TradeTestApp.tapRow(list, serial);
        assertEquals("5000.00", ((TextView) page.findViewById(R.id.enable_back_balance)).getText().toString());
        final double before = cash();
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.order_back_balance), "2000");
        TradeTestApp.tap(page.findViewById(R.id.trade_submit));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("委托成功，委托编号：");
            }
        }));
        assertEquals("3000.00", serialBalance(serial));
        assertEquals(before + 2000, cash(), 0.001);
    }

    @Test
    public void aBookedBuyBackIsCancelledOnTheCancelPage() throws Exception {
        final String serial = lend("8000");
        // booked on the buy-back page: 预约购回 ticked, the serial's row tapped, the date picked, submitted
        final WinnerTradeEntrustPage page = TradeTestApp.open("1-21-12-2", null);
        TradeTestApp.tap(page.findViewById(R.id.isorder));
        // the tick lists the serials again
        TradeTestApp.idle(300);
        final ListView list = (ListView) page.findViewById(R.id.trade_list);
        TradeTestApp.tapRow(list, serial);
        // VIEW_INIT bound the booking date field (shown once 预约购回 is ticked) to the date picker: today is picked
        TradeTestApp.tap(page.findViewById(R.id.order_date));
        TradeTestApp.idle(100);
        TradeTestApp.tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        TradeTestApp.tap(page.findViewById(R.id.trade_submit));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("委托成功，流水号：" + serial);
            }
        }));
        TradeTestApp.clickDialog("确定");
        cancelOnPage("1-21-12-3", serial, "撤单委托成功，流水号：" + serial);
        CodeQueryResponse bookings = new CodeQueryResponse(TradeTestApp.call(new DealStatusQuery()).getMessageBody());
        for (int i = 0; i < bookings.getRowCount(); i++) {
            bookings.setRowIndex(i);
            assertTrue(!serial.equals(bookings.getStringValue("entrust_no")));
        }
    }

    @Test
    public void theWithdrawPageTakesAWholeSerialBack() throws Exception {
        final String serial = lend("4000");
        final double before = cash();
        cancelOnPage("1-21-12-4", serial, "撤单委托成功！");
        assertEquals(null, serialBalance(serial));
        assertEquals(before + 4000, cash(), 0.001);
    }

    /** The cash order page (1-21-12-1) lend used last. */
    private static WinnerTradeEntrustPage cashPage;

    /**
     * Lends the amount in a new serial on the cash order page (1-21-12-1): the amount typed, 确定 and
     * the confirmation's 确认 tapped; returns the serial number its answer shows, once read (确定).
     */
    private static String lend(String amount) throws Exception {
        final WinnerTradeEntrustPage page = TradeTestApp.open("1-21-12-1", null);
        cashPage = page;
        final TextView account = (TextView) page.findViewById(R.id.fundaccount);
        final TextView enable = (TextView) page.findViewById(R.id.enableMoney);
        // VIEW_INIT fills the fund account in; the 405 reply the available money
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "10001".equals(account.getText().toString()) && enable.getText().length() > 0;
            }
        }));
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.entrustbalance), amount);
        TradeTestApp.tap(page.findViewById(R.id.trade_submit));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("委托成功，流水号：");
            }
        }));
        String shown = TradeTestApp.dialogTexts();
        TradeTestApp.clickDialog("确定");
        return shown.substring(shown.indexOf("流水号：") + 4).replaceAll("[^0-9].*$", "");
    }

    /**
     * Opens the page, presses the serial's row option button (the withdraw adapter names it 撤单),
     * confirms, and waits for the dialog that shows the success text.
     */
    private static void cancelOnPage(String pageId, final String serial, final String success) throws Exception {
        final Activity page = TradeTestApp.open(pageId, null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return row(page, serial) != null;
            }
        }));
        TradeTestApp.tap((Button) row(page, serial).getTag());
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains(success);
            }
        }));
    }

    /** The shown row of the option list (a row holds its option button as its tag) that shows the text. */
    private static View row(Activity page, String text) {
        ListView list = ((PullToRefreshListView) page.findViewById(com.wellebex.winner.trade.R.id.trade_list)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getTag() instanceof Button && TradeTestApp.texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }
}
