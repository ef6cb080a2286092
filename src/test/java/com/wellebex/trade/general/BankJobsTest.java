package com.wellebex.trade.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.wellebex.stub.macs.GeneralDesk;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Bank transfers (pages 1-21-6-1 bank to securities, 1-21-6-2 securities to bank) under the real
 * app against the MACS stand-in, account 10001 with one bank card: the money moves between the
 * bank and the account; a transfer without the password its direction needs is stopped on the
 * screen. The bank balance query (1-21-6-4) shows what the bank holds; the multi-bank pages move
 * money between the main and the slave fund account (1-21-7-4), sweep the slave into the main
 * one (1-21-7-5) and list today's moves (1-21-7-6).
 */
@RunWith(RobolectricTestRunner.class)
public class BankJobsTest {

    /**
     * Runs before every test, so each one starts a new app session for 10001 and its before values
     * are read inside that session.
     */
    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    /**
     * The account's current_balance as TradeTestApp queries it; tests read it before and after a
     * transfer and compare the two.
     */
    private static double cash() throws Exception {
        return TradeTestApp.balance("current_balance");
    }

    /** Opens the transfer page and waits for its bank list (452). */
    private static Activity open(String pageId) throws Exception {
        final Activity page = TradeTestApp.open(pageId, null);
        final Spinner banks = (Spinner) page.findViewById(R.id.bankTypeSpinner);
        // The adapter stays null until the bank list reply arrives, hence the null check; a count
        // of exactly one matches the account's single bank card.
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return banks.getAdapter() != null && banks.getAdapter().getCount() == 1;
            }
        }));
        // Gives the main looper another 100 ms after the list fills, so work queued by that reply
        // runs before a test types into the page.
        TradeTestApp.idle(100);
        return page;
    }

    @Test
    public void bankToSecuritiesMovesTheMoneyIntoTheAccount() throws Exception {
        Activity page = open("1-21-6-1");
        double cashBefore = cash();
        // Final because the anonymous Condition below reads it.
        final double bankBefore = GeneralDesk.bankBalance("10001");
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.bankpwd), GeneralDesk.BANK_PASSWORD);
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.balance), "1000");
        TradeTestApp.tap(page.findViewById(R.id.submit_ok_button));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return GeneralDesk.bankBalance("10001") == bankBefore - 1000;
            }
        }));
        // Compared with a 0.001 tolerance because the balances are doubles.
        assertEquals(cashBefore + 1000, cash(), 0.001);
        TradeTestApp.idle(200);
        // Waits 200 ms so the result dialog can appear before its texts are read.
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("转账成功"));
    }

    @Test
    public void aTransferToTheBankWithoutTheFundPasswordIsNotSent() throws Exception {
        Activity page = open("1-21-6-2");
        double bankBefore = GeneralDesk.bankBalance("10001");
        // Only the amount is typed; no password is entered for this direction.
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.balance), "500");
        TradeTestApp.tap(page.findViewById(R.id.submit_ok_button));
        // A fixed wait rather than await, because the test checks that nothing reaches the bank
        // and only the screen's refusal appears.
        TradeTestApp.idle(500);
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("转出失败"));
        assertEquals(bankBefore, GeneralDesk.bankBalance("10001"), 0.001);
    }

    @Test
    public void balanceQueryShowsTheBankBalance() throws Exception {
        Activity page = open("1-21-6-4");
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.bankpwd), GeneralDesk.BANK_PASSWORD);
        TradeTestApp.tap(page.findViewById(R.id.submit_ok_button));
        // Locale.US keeps a dot as the decimal mark, so a bank balance of 12345.6 is expected as
        // "余额：12345.60".
        final String shown = String.format(java.util.Locale.US, "余额：%.2f", GeneralDesk.bankBalance("10001"));
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains(shown);
            }
        }));
    }

    @Test
    public void masterToSlaveTransferMovesTheMoneyBothSides() throws Exception {
        // Opened directly rather than through open(), because this page is checked by its account
        // spinner and not by a bank list.
        Activity page = TradeTestApp.open("1-21-7-4", null);
        final Spinner in = (Spinner) page.findViewById(R.id.inAccountSpinner);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return in.getAdapter().getCount() == 2;
            }
        }));
        // Index 1, the second of the two entries, is the receiving account; the slave balance is
        // then expected to rise by 1500.
        in.setSelection(1);
        TradeTestApp.idle(100);
        double cashBefore = cash();
        final double slaveBefore = GeneralDesk.slaveBalance("10001");
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.balance), "1500");
        TradeTestApp.tap(page.findViewById(R.id.submit_ok_button));
        // Confirms the dialog that appears after submit; the transfer goes out only after this.
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("转账成功");
            }
        }));
        assertEquals(slaveBefore + 1500, GeneralDesk.slaveBalance("10001"), 0.001);
        assertEquals(cashBefore - 1500, cash(), 0.001);
    }

    @Test
    public void sweepCollectsTheSlaveAccountIntoTheMainOneAndTheFlowListsIt() throws Exception {
        final Activity page = TradeTestApp.open("1-21-7-5", null);
        final ListView list = (ListView) page.findViewById(android.R.id.list);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The sweep page is ready once its list shows two rows.
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        }));
        // the first reply checks every account after 200 ms
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        double cashBefore = cash();
        final double slave = GeneralDesk.slaveBalance("10001");
        TradeTestApp.tap(page.findViewById(R.id.huiji));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("转账成功");
            }
        }));
        // The sweep moves the whole slave balance: a slave of 800 ends at 0 and the cash rises by
        // 800.
        assertEquals(0, GeneralDesk.slaveBalance("10001"), 0.001);
        assertEquals(cashBefore + slave, cash(), 0.001);
        Activity flow = TradeTestApp.open("1-21-7-6", null);
        final ListView rows = (ListView) flow.findViewById(android.R.id.list);
        // Formatted to two decimals in Locale.US to match the flow list's text, so 800 is looked
        // for as "800.00".
        final String moved = String.format(java.util.Locale.US, "%.2f", slave);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows.getAdapter() != null && TradeTestApp.rows(rows).contains(moved);
            }
        }));
    }
}
