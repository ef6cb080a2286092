/*
 * free reads the holding's free shares of 600570 through a direct 403 query, and it is the measure
 * every test checks against. lend opens the lend page, waits until its rate and available figures
 * match that query, types the amount and submits. submit confirms and returns the contract number
 * parsed from the newest success dialog. The withdraw, early-return and extension tests then find
 * that number on their list pages, through rowOf or a shown row, before acting on it. Each test
 * lends before reading the free count it compares with, so the lent shares are already frozen in
 * that baseline.
 */
package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.trade.other.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * Securities lending under refinance (出借, 1-21-22-1) under the real app against the MACS
 * stand-in (RefinanceDesk), account 10001 holding 600570: a loan typed on the lend page
 * (1-21-22-1-1) freezes the shares; withdrawn on the withdraw page (1-21-22-1-4) or returned early
 * (1-21-22-1-2) they come free; an extension (1-21-22-1-3) lets the contract run one term more.
 */
@RunWith(RobolectricTestRunner.class)
public class RefinanceLendingTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts the app and logs in account 10001, which holds the 600570 shares that
        // are lent.
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    /** The shares of 600570 the holding has free (403). */
    private static long free() throws Exception {
        // find picks the enable_amount of the row whose stock_code is 600570, and that text is
        // parsed as a long.
        return Long.parseLong(TradeTestApp.find(new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 403)).getMessageBody()),
                "stock_code", "600570", "enable_amount"));
    }

    /** Submits the open page's form, confirms, and returns the number its success dialog shows. */
    private static String submit(Activity page) throws Exception {
        // split with limit -1 keeps trailing empty parts, so the length is one more than the
        // number of times the prefix appears; a text that shows it once gives 2. Counting before
        // the tap lets the wait below spot a new success text rather than one already shown.
        final int before = TradeTestApp.showingDialogTexts().split("委托成功，委托编号：", -1).length;
        TradeTestApp.tap(page.findViewById(R.id.trade_submit));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The wait is done once the prefix appears more often than before.
                return TradeTestApp.showingDialogTexts().split("委托成功，委托编号：", -1).length > before;
            }
        }));
        String shown = TradeTestApp.showingDialogTexts();
        // The number starts after the 10-character prefix of the latest success text and ends
        // before the first character that is not an uppercase letter or digit; for example,
        // "AB12]" yields "AB12".
        return shown.substring(shown.lastIndexOf("委托成功，委托编号：") + 10).replaceAll("[^A-Z0-9].*$", "");
    }

    /** Lends the shares of 600570 for the first term (3 days) on the lend page; the contract's number. */
    private static String lend(String amount) throws Exception {
        final Activity page = TradeTestApp.open("1-21-22-1-1", null);
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.trade_code), "600570");
        final TextView rate = (TextView) page.findViewById(R.id.trade_rate);
        final TextView available = (TextView) page.findViewById(R.id.trade_available);
        // The count is read before the wait, so the page's available figure is compared with the
        // count from the direct query.
        final String free = String.valueOf(free());
        boolean shown = TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "2.50".equals(rate.getText().toString()) && free.equals(available.getText().toString());
            }
        });
        // On failure, the message holds every text of the page plus the expected free count.
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + free, shown);
        // The page must show the 出借 label before the amount is typed.
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()).contains("[出借]"));
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.trade_amount), amount);
        return submit(page);
    }

    /** The list's row index that shows the text, once listed. */
    private static int rowOf(final ListView list, final String text) throws Exception {
        // A one-element array lets the anonymous condition record the index. The last matching row
        // wins, and -1 means no match yet.
        final int[] at = {-1};
        assertTrue(text, TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The adapter check sits in the loop condition, so a list not yet filled gives no
                // rows and the wait goes on.
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    at[0] = TradeTestApp.rows(list, i).contains("[" + text + "]") ? i : at[0];
                }
                return at[0] >= 0;
            }
        }));
        return at[0];
    }

    @Test
    public void aLoanFreezesTheSharesLent() throws Exception {
        long before = free();
        lend("200");
        // Lending 200 shares lowers the free count by exactly that amount.
        assertEquals(before - 200, free());
    }

    @Test
    public void aWithdrawnLoanFreesTheShares() throws Exception {
        String no = lend("100");
        // This is the free count with the 100 shares frozen, the baseline for the withdrawal.
        long lent = free();
        ListView list = (ListView) TradeTestApp.open("1-21-22-1-4", null).findViewById(android.R.id.list);
        // This taps the cancel button inside the row that shows the contract number.
        TradeTestApp.tap(TradeTestApp.shownRow(list, "[" + no + "]").findViewById(R.id.cancelBtn));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "撤单委托提交成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }));
        // The withdrawal frees the 100 shares again.
        assertEquals(lent + 100, free());
    }

    @Test
    public void anEarlyReturnEndsTheContractAndFreesTheShares() throws Exception {
        final String no = lend("300");
        long lent = free();
        final Activity page = TradeTestApp.open("1-21-22-1-2", null);
        // This waits until the contract is listed before its number is typed into the code field.
        rowOf((ListView) page.findViewById(R.id.trade_list), no);
        TradeTestApp.typeCode(page, (EditText) page.findViewById(R.id.trade_code), no);
        submit(page);
        assertEquals(lent + 300, free());
        // The page is reopened so the list reflects the ended contract; after the idle, the list
        // is either unfilled or lacks the number.
        final ListView list = (ListView) TradeTestApp.open("1-21-22-1-2", null).findViewById(R.id.trade_list);
        TradeTestApp.idle(300);
        assertTrue(list.getAdapter() == null || !TradeTestApp.rows(list).contains("[" + no + "]"));
    }

    @Test
    public void anExtensionLetsTheContractRunOneTermMore() throws Exception {
        String no = lend("100");
        final Activity page = TradeTestApp.open("1-21-22-1-3", null);
        ListView list = (ListView) page.findViewById(R.id.trade_list);
        int at = rowOf(list, no);
        // Tapping the row fills the code and amount fields, which are checked next.
        TradeTestApp.tapRow(list, "[" + no + "]");
        assertEquals(no, ((TextView) page.findViewById(R.id.trade_code)).getText().toString());
        assertEquals("100", ((TextView) page.findViewById(R.id.trade_amount)).getText().toString());
        // the lender's contract number, as the row shows it
        String row = TradeTestApp.rows(list, at);
        // The lender's number is the bracketed text starting with Z; a row containing
        // "...[Z0001][..." gives "Z0001".
        TradeTestApp.typeCode(page, (EditText) page.findViewById(R.id.trade_oppno), row.substring(row.indexOf("[Z") + 1, row.indexOf("]", row.indexOf("[Z"))));
        submit(page);
        // The first term of 3 days plus one more term of 3 days puts the due date 6 days from
        // today, shown as yyyyMMdd.
        java.util.Calendar due = java.util.Calendar.getInstance();
        due.add(java.util.Calendar.DATE, 6);
        ListView again = (ListView) TradeTestApp.open("1-21-22-1-3", null).findViewById(R.id.trade_list);
        String shown = TradeTestApp.rows(again, rowOf(again, no));
        assertTrue(shown, shown.contains("[" + new java.text.SimpleDateFormat("yyyyMMdd", Locale.US).format(due.getTime()) + "]"));
    }
}
