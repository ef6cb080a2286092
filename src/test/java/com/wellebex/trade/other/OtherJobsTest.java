/*
 * Robolectric tests that drive the app's trade pages: each test opens a page by its id through
 * TradeTestApp, types and taps the way a user would, confirms the dialogs, then polls with
 * TradeTestApp.await until the screen or the counter's own records show the result. The private
 * helpers read the account's state straight from the counter, so an assertion never rests on what
 * the page itself shows. These reads include cash, holdings, credit assets, short debts, fund
 * shares, bonds and votes. Every test first runs setUp, which starts the app and logs account
 * 10001 in. The counter's records for that account are what the tests change and compare, so most
 * tests take a "before" value first and assert the difference afterwards.
 */
package com.wellebex.trade.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.stub.macs.GeneralDesk;
import com.wellebex.stub.macs.OtherDesk;
import com.wellebex.trade.other.vote.NetVoteDetailActivity;
import com.wellebex.trade.other.zhuanguhuishou.DebtToEquityFragment;
import com.wellebex.trade.other.vote.StockNetVoteEditTextGroup;
import com.wellebex.home.HomeTestApp;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.trade.TradeHomeTest;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The other trade services under the real app against the MACS stand-in (OtherDesk), account
 * 10001 logged in: the cash-management fund, quote repurchase, stock-pledge repo, refinance,
 * network voting, the PBOX transfers and the H5 stock-price page, each opened by its page id.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    /**
     * Runs before every test, so each test begins inside a started app with account 10001 logged
     * in; the helpers below and OtherDesk/GeneralDesk are all read for that account.
     */
    @Before
    public void setUp() throws Exception {
        // the trade home view an earlier test's app cached is not this app's (the vote tests tap its rows)
        HomeTestApp.prepare();
        // The app is started only after HomeTestApp.prepare, so the trade home view the vote tests
        // tap belongs to this app; logging in needs the started app, hence the order.
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    /**
     * The account's current cash balance as TradeTestApp reads it from the counter, used as the
     * before/after figure around every order that moves money.
     */
    private static double cash() throws Exception {
        return TradeTestApp.balance("current_balance");
    }

    /** The texts of every row a list screen's adapter builds. */
    private static String rows(Activity page) {
        // List screens here use the platform list id, so the helper only works on pages whose
        // ListView carries android.R.id.list.
        ListView list = (ListView) page.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        // A missing adapter, as on a page still loading, skips the loop and yields an empty
        // string, so callers polling for a row text simply keep waiting.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // getView with a null convert view builds every row fresh, including rows scrolled off
            // screen. Each row's texts are followed by '|', so two rows give
            // "[B1001][...]|[B1002][...]|" and split("\\|") yields one entry per row.
            out.append(TradeTestApp.texts(adapter.getView(i, null, list))).append('|');
        }
        return out.toString();
    }

    /**
     * Depth-first, pre-order search: the root itself is checked first, then each child subtree in
     * index order. The first match wins, and null comes back when no view in the tree is of the
     * type.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Redeeming 1200 shares by hand must take exactly 1200 from the fund shares and add 1200 to
     * cash.
     */
    @Test
    public void cashFundRedeemByHandSellsSharesForCash() throws Exception {
        final double shares = OtherDesk.fundShares("10001");
        final Activity page = TradeTestApp.open("1-21-53-3", null);
        // The redeemable share count is shown in the view with id annualized_return, so the test
        // waits for that view to show the counter's count in two decimals, e.g. 5000 shares as
        // "5000.00".
        final TextView redeemable = (TextView) page.findViewById(R.id.annualized_return);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return String.format(java.util.Locale.US, "%.2f", shares).equals(redeemable.getText().toString());
            }
        }));
        double before = cash();
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.entrust_amount), "1200");
        TradeTestApp.tap(page.findViewById(R.id.redeem_btn));
        // The confirmation must repeat the typed amount; the dialog text doubles as the failure
        // message.
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("1200"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // Exact double comparison is enough here because the share counts and the 1200 are
                // whole numbers, e.g. 5000 - 1200 == 3800.
                return OtherDesk.fundShares("10001") == shares - 1200;
            }
        }));
        // Cash is compared within 0.001 since it is a decimal amount.
        assertEquals(before + 1200, cash(), 0.001);
    }

    /**
     * A zero redemption is stopped on the page: only a toast appears, and the counter's share
     * count stays as it was.
     */
    @Test
    public void cashFundRedeemOfNothingIsRefusedBeforeSending() throws Exception {
        double shares = OtherDesk.fundShares("10001");
        Activity page = TradeTestApp.open("1-21-53-3", null);
        // Fixed idles instead of await: there is no result to wait for, only the page's own check
        // to run.
        TradeTestApp.idle(300);
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.entrust_amount), "0");
        TradeTestApp.tap(page.findViewById(R.id.redeem_btn));
        TradeTestApp.idle(300);
        assertEquals("赎回份额必须大于0", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(shares, OtherDesk.fundShares("10001"), 0.001);
    }

    /**
     * A hand subscription of 2000 turns 2000 of cash into 2000 fund shares, and the holding query
     * then shows the new count.
     */
    @Test
    public void cashFundSubscribeByHandBuysSharesWithCash() throws Exception {
        final double shares = OtherDesk.fundShares("10001");
        final double before = cash();
        final Activity page = TradeTestApp.open("1-21-53-4", null);
        final TextView enable = (TextView) page.findViewById(R.id.expland_money);
        // Typing starts only once the available money shows the counter's cash in two decimals and
        // the product name has loaded, so the order goes out for the right product.
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return String.format(java.util.Locale.US, "%.2f", before).equals(enable.getText().toString())
                        && ((TextView) page.findViewById(R.id.product_name)).getText().length() > 0;
            }
        }));
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.subs_money), "2000");
        TradeTestApp.tap(page.findViewById(R.id.sign_agreement_btn));
        // The confirmation must show the subscription amount line with 2000 before it is accepted.
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("申购金额：2000"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The available money on the same page refreshes to the cash less 2000, e.g.
                // 10000.00 becomes 8000.00.
                return String.format(java.util.Locale.US, "%.2f", before - 2000).equals(enable.getText().toString());
            }
        }));
        assertEquals(shares + 2000, OtherDesk.fundShares("10001"), 0.001);
        assertEquals(before - 2000, cash(), 0.001);
        // The page's header text is checked to make sure the subscription happened on the
        // hand-subscription screen.
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()).contains("[手动申购]"));
        // the holding query (1-21-53-1) shows each value under its caption
        final Activity hold = TradeTestApp.open("1-21-53-1", null);
        // Both the current and the redeemable share counts are expected to equal the old count
        // plus 2000, e.g. 5000 + 2000 shown as "7000.00".
        final String held = String.format(java.util.Locale.US, "%.2f", shares + 2000);
        // TradeTestApp.shows builds a condition on the page's concatenated texts, so captions and
        // values must appear in exactly this adjacent order.
        assertTrue(TradeTestApp.await(TradeTestApp.shows(hold, "[当前份额][" + held + "][可赎回份额][" + held + "]")));
        String shown = TradeTestApp.texts(hold.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[持有查询]") && shown.contains("[产品名称][信金保货币A]")
                && shown.contains("[可用金额][" + String.format(java.util.Locale.US, "%.2f", before - 2000) + "]"));
    }

    /**
     * Changing the reserve amount must make the page show the new amount as the kept one.
     */
    @Test
    public void cashFundReserveSettingKeepsTheNewAmount() throws Exception {
        final Activity page = TradeTestApp.open("1-21-53-6", null);
        final TextView kept = (TextView) page.findViewById(R.id.old_cash_balance);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return kept.getText().length() > 0 && ((TextView) page.findViewById(R.id.product_name)).getText().length() > 0;
            }
        }));
        // The new amount always differs from the current one, so the change is visible: a kept
        // value starting with "3500" leads to typing 4200, anything else to 3500.
        final String amount = kept.getText().toString().startsWith("3500") ? "4200" : "3500";
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.new_cash_balance), amount);
        TradeTestApp.tap(page.findViewById(R.id.edit_cash_product));
        // The dialog is taken right after the tap, before idling lets anything else show, so it is
        // the one the reserve change opened.
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        TradeTestApp.idle(100);
        // The positive button is tapped directly rather than by its text.
        TradeTestApp.tap(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return kept.getText().toString().startsWith(amount);
            }
        }));
    }

    /** Signs the cash fund (7475 status 0) or ends its signing (status 4) as the counter would. */
    private static void cashFundSigning(String status) throws Exception {
        // The request is sent straight to the counter through TradeTestApp.call, bypassing any
        // page, so tests can put the fund into a known signing state.
        com.wellebex.armo.sdk.common.busi.trade2.OfcashRequest signing = new com.wellebex.armo.sdk.common.busi.trade2.OfcashRequest();
        // 970001 is the fund listed as 信金保货币A on the sign and holding pages.
        signing.setFundCode("970001");
        signing.setOfcashStatus(status);
        TradeTestApp.call(signing);
    }

    @Test
    public void cashFundTerminationEndsTheSigning() throws Exception {
        final Activity page = TradeTestApp.open("1-21-53-5", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return ((TextView) page.findViewById(R.id.product_name)).getText().length() > 0;
            }
        }));
        TradeTestApp.tap(page.findViewById(R.id.cancel_agreement_btn));
        // The confirmation must ask whether to end the product's agreement before anything is
        // sent.
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("确定解约该产品吗"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // After ending, the page finds no signed product and says so in a dialog; that
                // dialog is what marks completion.
                return TradeTestApp.showingDialogTexts().contains("您暂时没有签约信金保产品");
            }
        }));
        assertEquals("解约成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Signs the fund again on the counter, so the account is left signed as it was when this
        // test started.
        cashFundSigning("0");
    }

    /** A finger press and release on the view (its touch listener sees both). */
    private static void touch(View v) throws Exception {
        // Both events carry the same down time, and the up event comes 50 ms later; (1, 1) lies
        // inside any laid-out view.
        long t = android.os.SystemClock.uptimeMillis();
        // The events are dispatched to the view itself, not through performClick, so the view's
        // touch listener sees the press as a real finger would.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // Lets the main looper run whatever the listener posted before the caller checks the view.
        TradeTestApp.idle(100);
    }

    /**
     * The sign page (1-21-53) lists the products that may sign (credit_codes_filter) and picks the
     * first; its agreement box takes a touch once the agreement was read; signed, the counter keeps
     * the fund signed with the amount typed.
     */
    @Test
    public void cashFundSignSignsTheListedProductKeepingTheTypedAmount() throws Exception {
        // Logs in again before changing the signing state, so the request below is sent within a
        // session of this test's own.
        TradeTestApp.login("10001", "123456");
        // Ends the fund's signing first, so the sign page has a product to sign whatever an
        // earlier test left.
        cashFundSigning("4");
        final Activity page = TradeTestApp.open("1-21-53", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The fund name and the sign-up limit are both filled only once the page's queries
                // have answered.
                return "信金保货币A".equals(((TextView) page.findViewById(R.id.fund_name)).getText().toString())
                        && ((TextView) page.findViewById(R.id.sign_up_limit)).getText().length() > 0;
            }
        }));
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.sign_retain_money), "2600");
        android.widget.CheckBox agree = (android.widget.CheckBox) page.findViewById(R.id.sign_agreement);
        // Touching the agreement box before the agreement was read must leave it unchecked.
        touch(agree);
        assertTrue(!agree.isChecked());
        TradeTestApp.tap(page.findViewById(R.id.read_me));
        // Reading the agreement opens a popup; it is kept so the later wait can tell a new popup
        // from this one.
        android.widget.PopupWindow protocol = TradeTestApp.latestPopup();
        assertTrue(protocol.isShowing());
        // the confirm button counts down (10 s) before it can be pressed
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        TradeTestApp.tap(protocol.getContentView().findViewById(com.wellebex.winner.trade.R.id.confirm_btn));
        // The same touch now checks the box, since the agreement has been read and confirmed.
        touch(agree);
        assertTrue(agree.isChecked());
        TradeTestApp.tap(page.findViewById(R.id.sign_agreement_btn));
        // The confirmation must show the typed reserve amount, 2600, before it is accepted.
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("留存金额: 2600"));
        TradeTestApp.clickDialog("是");
        // an account at the fund's company first, when there is none; then the risk-level notice
        final boolean[] opened = {false};
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                // The dialog about opening an account at the fund's company may or may not appear;
                // the flag makes sure it is confirmed once at most.
                if (!opened[0] && TradeTestApp.showingDialogTexts().contains("确定要开通基金公司账户吗")) {
                    TradeTestApp.clickDialog("确定");
                    opened[0] = true;
                }
                android.widget.PopupWindow w = TradeTestApp.latestPopup();
                // Met once a popup other than the agreement popup is showing, which is the
                // risk-level notice that follows.
                return w != null && w != protocol && w.isShowing();
            }
        }));
        TradeTestApp.tap(TradeTestApp.latestPopup().getContentView().findViewById(com.wellebex.winner.trade.R.id.confirm_btn));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "签约成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }));
        // A completed signing leaves the sign button disabled.
        assertTrue(!page.findViewById(R.id.sign_agreement_btn).isEnabled());
        // Asks the counter directly (function 7470) for the signed products instead of trusting
        // the page.
        DatasetBizPacket signed = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 7470)).getMessageBody());
        // The signed fund must show status "0" and a kept balance of 2600, the amount typed.
        assertEquals("0", TradeTestApp.find(signed, "fund_code", "970001", "ofcashacct_status"));
        assertEquals("2600", TradeTestApp.find(signed, "fund_code", "970001", "ofcash_balance"));
    }

    @Test
    public void cashFundProductChangePageListsTheProductsThatMaySign() throws Exception {
        // The product change page must list fund 970001 with the value 2.381 among its rows.
        final Activity page = TradeTestApp.open("1-21-53-2", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                String shown = TradeTestApp.texts(page.findViewById(R.id.listView));
                return shown.contains("[970001]") && shown.contains("[2.381]");
            }
        }));
    }

    @Test
    public void quoteRepoEarlyBuyBackPaysTheContractBack() throws Exception {
        // An early buy-back of contract B1001 pays its money back to cash and removes only that
        // contract from the list.
        final Activity page = TradeTestApp.open("1-21-11-2", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // Both contracts must be listed before acting, so the later check that B1002
                // remains is meaningful.
                return rows(page).contains("B1001") && rows(page).contains("B1002");
            }
        }));
        double before = cash();
        // TradeTestApp.click finds the view with the text inside the shown row and clicks it,
        // returning false when there is none.
        assertTrue(TradeTestApp.click(shownRow(page, "B1001"), "立即购回"));
        TradeTestApp.idle(100);
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return !rows(page).contains("B1001") && rows(page).contains("B1002");
            }
        }));
        // The contract brings back 10000, so cash must rise by exactly that.
        assertEquals(before + 10000, cash(), 0.001);
    }

    @Test
    public void quoteRepoStopRenewingBooksTheContractsEnd() throws Exception {
        // Stopping renewal of B1002 with an end date must list the contract as no longer renewed
        // with that date.
        final Activity page = TradeTestApp.open("1-21-11-16", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows(page).contains("B1002");
            }
        }));
        assertTrue(TradeTestApp.click(shownRow(page, "B1002"), "取消续约"));
        TradeTestApp.idle(100);
        // The first EditText in the latest dialog is the date field; the picked date is 31
        // December 2026 (Calendar months are zero-based, hence the DECEMBER constant).
        com.wellebex.winner.trade.TradeHostPagesTest.pick(find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                EditText.class), new java.util.GregorianCalendar(2026, java.util.Calendar.DECEMBER, 31));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The row texts are split per row, so the code, the new state and the date must
                // all sit in the same row; 31 December 2026 is shown as "20261231".
                for (String r : rows(page).split("\\|")) {
                    if (r.contains("[B1002]") && r.contains("[不再续做]") && r.contains("[20261231]")) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    @Test
    public void quoteRepoPartialBuyBackPaysPartOfTheContract() throws Exception {
        // A partial buy-back of B1002 refuses more than the remaining 20000.00 and then pays 4000,
        // leaving 16000.00.
        final Activity list = TradeTestApp.open("1-21-11-2", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows(list).contains("B1002");
            }
        }));
        assertTrue(TradeTestApp.click(shownRow(list, "B1002"), "部分购回"));
        // The partial buy-back opens a new activity, taken as the next one started.
        final Activity page = TradeTestApp.next();
        final TextView left = (TextView) page.findViewById(R.id.entrust_money);
        assertEquals("20000.00", left.getText().toString());
        double before = cash();
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.purchase_money), "20000.01");
        TradeTestApp.tap(page.findViewById(R.id.comfrim_btn));
        TradeTestApp.idle(100);
        // 20000.01 is one cent over the 20000.00 shown as the maximum, so the page refuses it with
        // a toast before any order.
        assertEquals("回购金额大于最大可购金额", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.purchase_money), "4000");
        TradeTestApp.tap(page.findViewById(R.id.comfrim_btn));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The remaining amount on the same page refreshes to 20000.00 - 4000 = 16000.00.
                return "16000.00".equals(left.getText().toString());
            }
        }));
        assertEquals(before + 4000, cash(), 0.001);
    }

    @Test
    public void agreedRepoInitialTradeLendsMoneyAgainstShares() throws Exception {
        // The initial trade of an agreed repo pledges 100 shares of 600570 for 2000 of cash.
        Activity page = TradeTestApp.open("1-21-52", null);
        TradeTestApp.idle(300);
        long shares = held("600570");
        double before = cash();
        // the usage first, on the system keyboard: the page's keypad, once up, stays up over the fields it does not serve
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.fund_use_et), "流动资金");
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.code_et), "600570");
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.entrust_amount_et), "100");
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.entrust_money_et), "2000");
        // Dates are typed as yyyyMMdd: the trade starts 20251216 and is bought back 20260316.
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.initial_date_et), "20251216");
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.repurchase_date_et), "20260316");
        TradeTestApp.tap(page.findViewById(R.id.entrust_btn));
        // The target cash is taken once before waiting, e.g. 10000 before means waiting for 12000.
        final double lent = before + 2000;
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - lent) < 0.001;
            }
        }));
        // The 100 pledged shares leave the holding.
        assertEquals(shares - 100, held("600570"));
    }

    /** The initial trade's code list (1-21-52): a suggestion picked that is not the list's last names the picked stock. */
    @Test
    public void agreedRepoInitialTradeTakesThePickedSuggestion() throws Exception {
        // A short prefix "60" is typed so the code field offers several suggestions.
        Activity page = TradeTestApp.open("1-21-52", null);
        TradeTestApp.idle(300);
        final com.wellebex.winner.trade.views.TradeAutoCompleteTextView code =
                (com.wellebex.winner.trade.views.TradeAutoCompleteTextView) page.findViewById(R.id.code_et);
        TradeTestApp.type(page, code, "60");
        String first = TradeTestApp.pickFirstSuggestion(code);
        // The part after the first '-' of the picked suggestion must be what the field shows on
        // its right. With no '-' in the text, indexOf gives -1 and the whole text is compared.
        assertEquals(first.substring(first.indexOf('-') + 1), code.getRightText());
    }

    @Test
    public void pledgeRepoContractsListUnderTheirMarginState() throws Exception {
        // The pledge contract list groups contracts under a heading per margin state, in a fixed
        // order.
        final Activity page = TradeTestApp.open("1-21-50-1", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // C03 is in the last group, so its presence means the whole list has loaded.
                return rows(page).contains("C03");
            }
        }));
        // With one contract per group, the six row texts alternate between a heading and a
        // contract. The order runs from below the liquidation line (C01), through below the
        // warning line (C02), to above the warning line (C03).
        String[] shown = rows(page).split("\\|");
        assertTrue(shown[0], shown[0].contains("低于平仓线"));
        assertTrue(shown[1], shown[1].contains("C01"));
        assertTrue(shown[2], shown[2].contains("低于警戒线"));
        assertTrue(shown[3], shown[3].contains("C02"));
        assertTrue(shown[4], shown[4].contains("高于警戒线"));
        assertTrue(shown[5], shown[5].contains("C03"));
    }

    /** The shown row of a list screen that holds the text, once there is one. */
    private static View shownRow(Activity page, final String text) throws Exception {
        // TradeTestApp.shownRow waits for the row with the text among those the list shows.
        return TradeTestApp.shownRow((ListView) page.findViewById(android.R.id.list), text);
    }

    /**
     * On the picker the entrust page opens for a result (RepurchaseBucangAddActivity for a top-up,
     * RepurchaseReturnAddActivity for a repayment), types the amount on the shown row with the text,
     * confirms and hands the result back.
     */
    private static void pickStock(Activity entrust, Class<?> picker, final String rowText, String amount) throws Exception {
        // The add button opens the picker activity for a result.
        TradeTestApp.tap(entrust.findViewById(R.id.add_btn));
        final Activity add = TradeTestApp.next();
        // Guards that the entrust page opened the expected picker for this kind of order.
        assertEquals(picker, add.getClass());
        // The amount goes into the field inside the row that carries the text, so it is bound to
        // that stock or contract.
        View row = TradeTestApp.shownRow((ListView) add.findViewById(R.id.chooseList), rowText);
        TradeTestApp.type(add, (EditText) row.findViewById(R.id.edit_item_input), amount);
        TradeTestApp.tap(add.findViewById(R.id.ok_btn));
        // Pressing OK must finish the picker; its result code and intent are then read from it.
        assertTrue(add.isFinishing());
        // Hands the picker's result code and intent to the entrust page as its activity result,
        // with a request intent naming the picker class.
        shadowOf(entrust).receiveResult(new android.content.Intent(entrust, picker), shadowOf(add).getResultCode(),
                shadowOf(add).getResultIntent());
        // Gives the entrust page time to show the picked item before the caller submits.
        TradeTestApp.idle(300);
    }

    /** A listed contract (C01, 1600 shares of 恒生电子 pledged for 50000) topped up with 100 more shares of the holding. */
    @Test
    public void pledgeRepoTopUpAddsSharesToAListedContract() throws Exception {
        // The pledged share count of C01 is read from the counter's contract query before the
        // top-up changes it.
        long pledged = Long.parseLong(TradeTestApp.find(new DatasetBizPacket(TradeTestApp.call(
                new com.wellebex.armo.sdk.common.busi.h.srp.ContractQueryRequest()).getMessageBody()), "contract_id", "C01", "entrust_amount"));
        final Activity list = TradeTestApp.open("1-21-50-1", null);
        assertTrue(TradeTestApp.click(shownRow(list, "C01"), "补仓"));
        final Activity page = TradeTestApp.next();
        // The top-up page must show C01 before the stock is picked.
        assertTrue(TradeTestApp.await(TradeTestApp.shows(page, "C01")));
        final long shares = held("600570");
        pickStock(page, com.wellebex.trade.other.stockrepurchase.RepurchaseBucangAddActivity.class, "恒生电子", "100");
        TradeTestApp.tap(page.findViewById(R.id.trade_submit));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                // 100 shares leave the holding and the order reports success.
                return held("600570") == shares - 100 && TradeTestApp.dialogTexts().contains("委托成功");
            }
        }));
        // its margin ratio on the list rises with the shares: 100 more shares at the price for 50000
        double price = com.wellebex.stub.macs.MacsServer.get().getBook().get("600570").last()
                / (double) com.wellebex.stub.macs.QuoteBook.UNIT;
        // Ratio = (pledged + 100) × price / 50000 × 100, in two decimals. With 1600 pledged and a
        // price of 35.00 it is 1700 × 35 / 50000 × 100 = 119.00.
        String ratio = String.format(java.util.Locale.US, "%.2f", (pledged + 100) * price / 50000 * 100);
        // The list is opened afresh so C01's row is built from the counter's new data.
        assertTrue(ratio, TradeTestApp.texts(shownRow(TradeTestApp.open("1-21-50-1", null), "C01")).contains(ratio));
    }

    /** A listed contract (C03, 20000 lent on 平安银行 200 days ago) repaid in part: the interest run, then principal. */
    @Test
    public void pledgeRepoRepaymentPaysTheInterestThenLowersTheLoan() throws Exception {
        // The loan of C03 is read before repayment so the remainder can be computed afterwards.
        double loan = Double.parseDouble(TradeTestApp.find(new DatasetBizPacket(TradeTestApp.call(
                new com.wellebex.armo.sdk.common.busi.h.srp.ContractQueryRequest()).getMessageBody()), "contract_id", "C03", "entrust_balance"));
        final Activity page = TradeTestApp.open("1-21-50-4", null);
        final double before = cash();
        // Repays 5000 against the contract on 平安银行 through the repayment picker.
        pickStock(page, com.wellebex.trade.other.stockrepurchase.RepurchaseReturnAddActivity.class, "平安银行", "5000");
        final TextView principal = (TextView) page.findViewById(R.id.benjin_tv);
        final TextView interest = (TextView) page.findViewById(R.id.lixi_tv);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // Principal and interest are filled by the page once the amount is applied; both
                // must show before they are read.
                return principal.getText().length() > 0 && interest.getText().length() > 0;
            }
        }));
        double paid = Double.parseDouble(principal.getText().toString());
        assertTrue(interest.getText().toString(), Double.parseDouble(interest.getText().toString()) > 0);
        // The 5000 splits into the interest first and the rest as principal, e.g. interest 789.04
        // leaves principal 4210.96; their sum must be 5000 within a cent.
        assertEquals(5000, paid + Double.parseDouble(interest.getText().toString()), 0.01);
        TradeTestApp.tap(page.findViewById(R.id.trade_submit));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                // The whole 5000 leaves cash, interest included.
                return TradeTestApp.dialogTexts().contains("平安银行:委托成功") && Math.abs(cash() - (before - 5000)) < 0.001;
            }
        }));
        // the contract picker lists what is left of the loan
        TradeTestApp.tap(page.findViewById(R.id.add_btn));
        // Only the principal lowers the loan, e.g. a 20000 loan and 4210.96 of principal leave
        // "15789.04".
        String left = String.format(java.util.Locale.US, "%.2f", loan - paid);
        String shown = TradeTestApp.texts(TradeTestApp.shownRow((ListView) TradeTestApp.next().findViewById(R.id.chooseList), "平安银行"));
        // The remainder is followed by a space inside its bracket, so the check matches the amount
        // at the start of that text.
        assertTrue(shown, shown.contains("[" + left + " "));
        // the history (1-21-50-3) lists the repayment on its query
        final Activity history = TradeTestApp.open("1-21-50-3", null);
        // The history lists nothing until its query is run.
        TradeTestApp.tap(history.findViewById(R.id.search_btn));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The repayment row must show the buy-back kind, the stock and 5000.00 side by
                // side.
                return rows(history).contains("[购回][平安银行][5000.00]");
            }
        }));
    }

    /** A listed contract (C02) extended: a later buy-back date picked on the extension page, then listed as its date. */
    @Test
    public void pledgeRepoExtensionMovesTheBuyBackDate() throws Exception {
        // Extending C02 moves its buy-back date to the date picked on the extension page.
        final Activity list = TradeTestApp.open("1-21-50-2", null);
        assertTrue(TradeTestApp.click(shownRow(list, "C02"), "展期"));
        final Activity page = TradeTestApp.next();
        final TextView was = (TextView) page.findViewById(R.id.yuanlai_date_tv);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The original date is shown as eight digits, yyyyMMdd, once the contract has
                // loaded.
                return was.getText().length() == 8;
            }
        }));
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
        java.util.Calendar later = java.util.Calendar.getInstance();
        later.setTime(day.parse(was.getText().toString()));
        // Thirty days later with month and year rollover, e.g. 20260310 becomes 20260409.
        later.add(java.util.Calendar.DATE, 30);
        TradeTestApp.tap(page.findViewById(R.id.end_date_et));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, as are DatePickerDialog's, so the values pass straight
        // through.
        picker.updateDate(later.get(java.util.Calendar.YEAR), later.get(java.util.Calendar.MONTH), later.get(java.util.Calendar.DAY_OF_MONTH));
        TradeTestApp.idle(100);
        TradeTestApp.tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        TradeTestApp.idle(100);
        final String to = day.format(later.getTime());
        // The picked date must appear in the end-date field as yyyyMMdd.
        assertEquals(to, ((TextView) page.findViewById(R.id.end_date_et)).getText().toString());
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // Once the new date is set, the page shows the extension rate; 7.20 is expected
                // for this date.
                return "7.20".equals(((TextView) page.findViewById(R.id.rate_tv)).getText().toString());
            }
        }));
        TradeTestApp.tap(page.findViewById(R.id.trade_submit));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("展期委托提交成功");
            }
        }));
        // The list is opened afresh and C02's row must carry the new date.
        assertTrue(TradeTestApp.texts(shownRow(TradeTestApp.open("1-21-50-2", null), "C02")).contains(to));
    }

    /** My repurchases (1-21-50): the debt of every contract; its calendar lists C01 under its buy-back date with what it takes then. */
    @Test
    public void pledgeRepoSummaryOwesTheContractsAndListsTheirBuyBackDates() throws Exception {
        // The total debt is computed from the counter's contract query, so it does not rest on the
        // page.
        DatasetBizPacket contracts = new DatasetBizPacket(TradeTestApp.call(
                new com.wellebex.armo.sdk.common.busi.h.srp.ContractQueryRequest()).getMessageBody());
        double owed = 0;
        for (contracts.rewind(); contracts.moveToNext(); ) {
            String loan = contracts.getStringValue("entrust_balance");
            // Only values made of digits and dots are added; any other text, an empty one
            // included, counts as 0.
            owed += loan.matches("[0-9.]+") ? Double.parseDouble(loan) : 0;
        }
        final String total = String.format(java.util.Locale.US, "%.2f", owed);
        // The expected calendar rows: C01's buy-back date, then the buy-back of 恒生电子 with
        // 53600.00. That figure is 50000 plus a year's interest at 7.20%: 50000 × 0.072 = 3600.
        final String due = "[" + TradeTestApp.find(contracts, "contract_id", "C01", "date_back") + "]|[到期购回恒生电子][53600.00]|";
        final Activity page = TradeTestApp.open("1-21-50", null);
        // a year's loan of 50000 at 7.20%: 50000 and its interest go out on the buy-back date
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The total principal must equal the sum in two decimals, e.g. 50000 + 20000 +
                // 30000 as "100000.00".
                return total.equals(((TextView) page.findViewById(R.id.zongbenjin_tv)).getText().toString())
                        && rows(page).contains(due);
            }
        }));
    }


    @Test
    public void refinanceWithdrawCancelsThePreApplication() throws Exception {
        // Withdrawing pre-application P3001 must remove it from the list.
        final Activity page = TradeTestApp.open("1-21-22-2-4", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows(page).contains("P3001");
            }
        }));
        assertTrue(TradeTestApp.click(shownRow(page, "P3001"), "撤单"));
        // The dialog is taken right after the click so it is the withdrawal's confirmation; its
        // positive button is tapped directly.
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        TradeTestApp.idle(100);
        TradeTestApp.tap(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return !rows(page).contains("P3001");
            }
        }));
    }

    /** A value of the credit assets (705). */
    private static double creditAsset(String column) throws Exception {
        // Function 705 answers the credit asset figures; the first row holds them.
        DatasetBizPacket assets = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(112, 705)).getMessageBody());
        assets.setRowIndex(0);
        // The column must hold a number, or parseDouble throws and the calling test fails.
        return Double.parseDouble(assets.getStringValue(column));
    }

    @Test
    public void specialFinancingBuyBuysOnTheCreditLine() throws Exception {
        // A financing buy of 100 shares of 600036 on the credit line raises the holding by 100 and
        // the financing debt by their cost at the last price.
        final String code = "600036";
        final Activity page = TradeTestApp.open("1-21-22-3-1", null);
        final com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView form =
                (com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView) page.findViewById(R.id.tradenormalentrustview);
        TradeTestApp.type(page, (EditText) form.findViewById(R.id.code_et), code);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The stock account and a price fill in once the code has been looked up, so the
                // typed price is not overwritten afterwards.
                return form.getStockAccount().length() > 0 && form.getPrice() != null && form.getPrice().length() > 0;
            }
        }));
        final double last = com.wellebex.stub.macs.MacsServer.get().getBook().get(code).last() / (double) com.wellebex.stub.macs.QuoteBook.UNIT;
        // Half a yuan above the last price, so the order can fill, e.g. last 35.20 gives "35.70".
        final String price = String.format(java.util.Locale.US, "%.2f", last + 0.5);
        double debt = creditAsset("fin_debit");
        TradeTestApp.type(page, (EditText) form.findViewById(R.id.price_et), price);
        // what the unused credit line buys at the typed price (702), in whole lots
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The regex accepts only a whole number of lots of 100 that is not zero, such as
                // "2300", and rejects "0" or "50". It also checks that the form kept the typed
                // price.
                return form.getEnableAmount().matches("[1-9][0-9]*00") && price.equals(form.getPrice());
            }
        }));
        long held = heldOf(code);
        TradeTestApp.type(page, (EditText) form.findViewById(R.id.amount_et), "100");
        TradeTestApp.tap(page.findViewById(R.id.trade_ok_btn));
        TradeTestApp.idle(300);
        // The confirmation must show the typed price right before the amount of 100.
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.showingDialogTexts().contains("[" + price + "][委托数量][100]"));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // An order number in a dialog means the order was accepted.
                return TradeTestApp.showingDialogTexts().contains("委托号：");
            }
        }));
        // filled at the last price, paid by the loan
        assertEquals(held + 100, heldOf(code));
        // The debt grows by last × 100, not by the typed price, e.g. 35.20 × 100 = 3520.
        assertEquals(debt + last * 100, creditAsset("fin_debit"), 0.01);
    }

    /** The special financing buy's code list (1-21-22-3-1): a suggestion picked that is not the list's last names the picked stock. */
    @Test
    public void specialFinancingBuyTakesThePickedSuggestion() throws Exception {
        // The same check of the picked suggestion as on the agreed repo page, here on the
        // financing buy form's code field.
        final Activity page = TradeTestApp.open("1-21-22-3-1", null);
        final com.wellebex.winner.trade.views.TradeAutoCompleteTextView code = (com.wellebex.winner.trade.views.TradeAutoCompleteTextView)
                page.findViewById(R.id.tradenormalentrustview).findViewById(R.id.code_et);
        TradeTestApp.type(page, code, "60");
        String first = TradeTestApp.pickFirstSuggestion(code);
        assertEquals(first.substring(first.indexOf('-') + 1), code.getRightText());
    }

    @Test
    public void specialShortSaleSellsBorrowedShares() throws Exception {
        // A short sale of 100 shares of 600036 raises the shares owed on short contracts of that
        // code by 100.
        final String code = "600036";
        final Activity page = TradeTestApp.open("1-21-22-3-2", null);
        final com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView form =
                (com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView) page.findViewById(R.id.tradenormalentrustview);
        // the page's list (9019) is answered
        final ListView contracts = ((com.wellebex.winner.trade.biz.query.view.TitleListView) page.findViewById(R.id.trade_titlelist)).getListView();
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The order form is used only after the contract list has an adapter, that is once
                // its query has answered.
                return contracts.getAdapter() != null;
            }
        }));
        TradeTestApp.type(page, (EditText) form.findViewById(R.id.code_et), code);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return form.getStockAccount().length() > 0 && form.getPrice() != null && form.getPrice().length() > 0;
            }
        }));
        final double last = com.wellebex.stub.macs.MacsServer.get().getBook().get(code).last() / (double) com.wellebex.stub.macs.QuoteBook.UNIT;
        // Half a yuan below the last price, so the sale can fill, e.g. last 35.20 gives "34.70".
        final String price = String.format(java.util.Locale.US, "%.2f", last - 0.5);
        TradeTestApp.type(page, (EditText) form.findViewById(R.id.price_et), price);
        // the shares the unused credit line borrows at the typed price (703)
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return form.getEnableAmount().matches("[1-9][0-9]*00") && price.equals(form.getPrice());
            }
        }));
        long owed = owed(code);
        TradeTestApp.type(page, (EditText) form.findViewById(R.id.amount_et), "100");
        TradeTestApp.tap(page.findViewById(R.id.trade_ok_btn));
        TradeTestApp.idle(300);
        // The confirmation must show the price, the amount 100 and the sell direction in this
        // order.
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.showingDialogTexts().contains("[" + price + "][委托数量][100][买卖方向][委托卖出]"));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托号：");
            }
        }));
        // The count of shares owed grows by exactly the 100 sold.
        assertEquals(owed + 100, owed(code));
    }

    /** The shares owed on short contracts of a code (722). */
    private static long owed(String code) throws Exception {
        // Function 722 with a stock code answers the shares owed on that code's short contracts in
        // return_amount.
        DatasetBizPacket q = new DatasetBizPacket(112, 722);
        q.setStringValue("stock_code", code);
        // The first row is read as it stands; a missing or non-numeric value makes parseLong
        // throw.
        return Long.parseLong(new DatasetBizPacket(TradeTestApp.call(q).getMessageBody()).getStringValue("return_amount"));
    }

    private static long heldOf(String code) throws Exception {
        // Function 403 answers the holdings; the holding of the code is looked up by stock_code.
        String amount = TradeTestApp.find(new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 403)).getMessageBody()),
                "stock_code", code, "current_amount");
        // A code the account does not hold gives 0 instead of failing.
        return amount == null ? 0 : Long.parseLong(amount);
    }

    /**
     * The trade home's 网络投票 row opens the meeting tabs (1-21-69); the Shanghai tab lists the
     * stand-in's Shanghai meeting only, the Shenzhen tab the Shenzhen one, and the Shanghai row
     * opens the motions (1-21-69-4).
     */
    private static NetVoteDetailActivity openMeeting() throws Exception {
        // Switches the main screen to the trade tab, whose home view lists the services.
        assertTrue(TradeTestApp.click(TradeTestApp.main().findViewById(com.wellebex.main.R.id.main_down_layout), "交易"));
        TradeTestApp.idle(200);
        View row = TradeHomeTest.shown(HomeViewManager.getInstance().getCurrentView().getView(), "网络投票");
        // The shown text sits inside a row; parents are climbed until one has a click listener,
        // which must exist or the climb fails on the root.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        TradeTestApp.tap(row);
        Activity hub = TradeTestApp.next();
        // The hub opened must carry the voting title.
        assertEquals("网络投票", String.valueOf(((TextView) hub.findViewById(com.wellebex.winner.trade.R.id.winner_header_title)).getText()));
        final ListView list = (ListView) hub.findViewById(R.id.list);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The Shanghai tab's list is filled once its query answers.
                return list.getAdapter().getCount() > 0;
            }
        }));
        // Shanghai tab: only the Shanghai meeting (恒生电子), not the Shenzhen one.
        assertTrue(TradeTestApp.rows(list), TradeTestApp.rows(list).contains("恒生电子") && !TradeTestApp.rows(list).contains("平安银行"));
        final View shown = hub.getWindow().getDecorView();
        assertTrue(TradeTestApp.click(hub.findViewById(com.wellebex.winner.trade.R.id.tab_view), "深市"));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The whole window is searched because the Shenzhen tab shows its list in another
                // view than the Shanghai list.
                return TradeTestApp.texts(shown).contains("平安银行");
            }
        }));
        // Back on the Shanghai tab, so the meeting row tapped next is in the list kept above.
        assertTrue(TradeTestApp.click(hub.findViewById(com.wellebex.winner.trade.R.id.tab_view), "沪市"));
        TradeTestApp.idle(100);
        TradeTestApp.tap(TradeTestApp.shownRow(list, "恒生电子"));
        final NetVoteDetailActivity page = (NetVoteDetailActivity) TradeTestApp.next();
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The motions have loaded once a known candidate motion is shown.
                return TradeTestApp.texts(page.findViewById(R.id.net_vote_content)).contains("选举王某为董事");
            }
        }));
        return page;
    }

    @Test
    public void votingCastsEveryMotionOfTheMeeting() throws Exception {
        // Votes on every motion of the meeting: the first choice for the ordinary motion, 300
        // votes to a candidate.
        NetVoteDetailActivity page = openMeeting();
        TradeTestApp.tap(page.findViewById(R.id.r1));
        // The candidates of the cumulative election sit in a StockNetVoteEditTextGroup; the first
        // EditText inside is the first candidate.
        ViewGroup candidates = (ViewGroup) find(page.findViewById(R.id.net_vote_content), StockNetVoteEditTextGroup.class);
        TradeTestApp.type(page, (EditText) find(candidates, EditText.class), "300");
        // The view tagged "head_text" submits the votes.
        TradeTestApp.tap(page.getWindow().getDecorView().findViewWithTag("head_text"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("投票成功");
            }
        }));
        // OtherDesk.votes keys the cast votes by motion number: "1.00" must hold "1", and "2.01"
        // the 300 typed.
        Map<String, String> votes = OtherDesk.votes("10001");
        assertEquals("1", votes.get("1.00"));
        assertEquals("300", votes.get("2.01"));
    }

    /** The network vote page (1-21-4-37-1) opened from the menu: its vote code's motions, all agreed at once, are cast. */
    @Test
    public void votingAllAgreeFromTheVotePage() throws Exception {
        // The page is ready once the agree-all choice is offered.
        final Activity page = TradeTestApp.open("1-21-4-37-1", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(page.findViewById(R.id.net_vote_linear)).contains("全部同意");
            }
        }));
        assertTrue(TradeTestApp.click(page.findViewById(R.id.net_vote_linear), "全部同意"));
        TradeTestApp.tap(page.findViewById(R.id.vote_btn));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The success dialog counts one motion.
                return TradeTestApp.dialogTexts().contains("投票成功，共1项");
            }
        }));
        assertEquals("1", OtherDesk.votes("10001").get("1.00"));
    }

    /** The Shenzhen vote page (1-21-4-37-2) offers the Shenzhen meeting's vote code; all agreed, its motion is cast there. */
    @Test
    public void votingOnTheShenzhenPageCastsTheShenzhenMeetingsMotions() throws Exception {
        // The Shenzhen page must offer vote code 000001 before voting, so the vote goes to that
        // meeting.
        final Activity page = TradeTestApp.open("1-21-4-37-2", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(page.findViewById(R.id.net_vote_linear)).contains("全部同意")
                        && TradeTestApp.texts(page.getWindow().getDecorView()).contains("投票代码:000001");
            }
        }));
        // The votes of the default meeting are kept to show that the Shenzhen vote leaves them
        // untouched.
        Map<String, String> shanghai = OtherDesk.votes("10001");
        assertTrue(TradeTestApp.click(page.findViewById(R.id.net_vote_linear), "全部同意"));
        TradeTestApp.tap(page.findViewById(R.id.vote_btn));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("投票成功，共1项");
            }
        }));
        // The vote is recorded under the meeting key M2025S.
        assertEquals("1", OtherDesk.votes("10001", "M2025S").get("1.00"));
        assertEquals(shanghai, OtherDesk.votes("10001"));
    }

    @Test
    public void votingForMoreCandidatesThanAllowedIsRefused() throws Exception {
        // Voting for all three candidates when at most two may be chosen is refused before
        // anything reaches the counter.
        NetVoteDetailActivity page = openMeeting();
        ViewGroup candidates = (ViewGroup) find(page.findViewById(R.id.net_vote_content), StockNetVoteEditTextGroup.class);
        int typed = 0;
        // Only EditText children are candidate fields; other children of the group are skipped.
        for (int i = 0; i < candidates.getChildCount(); i++) {
            if (candidates.getChildAt(i) instanceof EditText) {
                TradeTestApp.type(page, (EditText) candidates.getChildAt(i), "100");
                typed++;
            }
        }
        // The meeting must have three candidate fields for the check to exceed the limit of two.
        assertEquals(3, typed);
        Map<String, String> before = OtherDesk.votes("10001");
        TradeTestApp.tap(page.getWindow().getDecorView().findViewWithTag("head_text"));
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("最多可投2项"));
        // Lets any posted work run, so a vote wrongly sent would have reached the counter before
        // the comparison.
        TradeTestApp.idle(300);
        assertEquals(before, OtherDesk.votes("10001"));
    }

    /**
     * The current amount of the code held by the account (function 403), or 0 when the code is not
     * held; the same query as heldOf.
     */
    private static long held(String code) throws Exception {
        String amount = TradeTestApp.find(new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 403)).getMessageBody()),
                "stock_code", code, "current_amount");
        return amount == null ? 0 : Long.parseLong(amount);
    }

    /** Taps the button with the text on the picker dialog shown last (OptionsPickerView). */
    private static void pick(String text) throws Exception {
        // The button is found among dialog texts, then the looper runs so the picked value reaches
        // its field.
        TradeTestApp.clickDialog(text);
        TradeTestApp.idle(100);
    }

    /**
     * The voting password service (1-21-68-3): the exchange and the holder account picked, the check
     * code typed; 提交 and 确定 activate the account's Shanghai voting password with that code.
     */
    @Test
    public void votingPasswordIsActivatedWithTheTypedCheckCode() throws Exception {
        // Activating the voting password for the Shanghai exchange with the typed check code must
        // store that code on the counter.
        final Activity page = TradeTestApp.open("1-21-68-3", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()).contains("[网络投票密码服务]"));
        TradeTestApp.tap(page.findViewById(R.id.market_type));
        // Confirming the picker without moving it keeps its first entry, the Shanghai exchange.
        pick("完成");
        assertEquals("上交所", ((TextView) page.findViewById(R.id.market_type)).getText().toString());
        // the Shanghai exchange picked, the account picker stands on the Shanghai account
        TradeTestApp.tap(page.findViewById(R.id.stock_account));
        pick("完成");
        assertEquals("沪A-A10001", ((TextView) page.findViewById(R.id.stock_account)).getText().toString());
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.check_code_et), "20251218");
        TradeTestApp.tap(page.findViewById(R.id.commmit_btn));
        // The confirmation must name the business as password activation.
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("业务类别:激活密码"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托已提交");
            }
        }));
        // The counter must hold the typed check code as the password under exchange key "1".
        assertEquals("20251218", OtherDesk.votePassword("10001", "1"));
    }

    /** The conversion screen's tab (0 conversion, 1 put-back) with the bond 113050 looked up (as its keyboard does) and picked. */
    private static View chooseBond(Activity page, int tabIndex) throws Exception {
        // the pager adds the shown tab's fragment first: pick the tab by its kind, not its place
        DebtToEquityFragment tab = null;
        // Walks every fragment the manager holds. For tab 1 a put-back fragment matches; for any
        // other index any fragment that is not one matches. The last match wins.
        for (Object f : ((android.support.v4.app.FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if ((tabIndex == 1) == (f instanceof com.wellebex.trade.other.zhuanguhuishou.BondsSoldBackFragment)) {
                tab = (DebtToEquityFragment) f;
            }
        }
        // If no fragment matched, tab is still null here and the test fails with a
        // NullPointerException.
        View root = tab.getView();
        com.wellebex.winner.trade.views.HsTradeCodeSearchLayout search =
                (com.wellebex.winner.trade.views.HsTradeCodeSearchLayout) root.findViewById(R.id.codeSearchLayout);
        // the code typed with the tab's keypad: its first key opens the search panel, which takes the rest
        TradeTestApp.keys(TradeTestApp.keypad(page, (android.widget.EditText) root.findViewById(R.id.codeEdit)), "113050", false);
        // The search layout's second child is the list of found codes.
        final ListView finds = (ListView) search.getChildAt(1);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The list has answered once it has an adapter with at least one row.
                return finds.getAdapter() != null && finds.getAdapter().getCount() > 0;
            }
        }));
        // tapRow returns false when no row holds the code.
        assertTrue(TradeTestApp.tapRow(finds, "113050"));
        final long bonds = OtherDesk.bonds("10001");
        final TextView enable = (TextView) root.findViewById(R.id.enableTv);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                String shown = enable.getText().toString().replace(",", "");
                // Thousands separators are stripped before parsing, e.g. "1,000" becomes 1000,
                // which must equal the counter's bond count.
                return shown.matches("[0-9.]+") && Double.parseDouble(shown) == bonds;
            }
        }));
        return root;
    }

    /** Types the amount on the chosen tab, submits and confirms. */
    private static void submitBonds(View tab, String amount) throws Exception {
        // The tab's view context is its activity, so the cast holds for the fragment's own view.
        TradeTestApp.type((Activity) tab.getContext(), (EditText) tab.findViewById(R.id.valueEdit), amount);
        TradeTestApp.tap(tab.findViewById(R.id.submit));
        TradeTestApp.clickDialog("确认");
    }

    @Test
    public void convertibleBondsConvertIntoTheUnderlyingShares() throws Exception {
        // Converting 10 convertible bonds removes them and adds the underlying shares.
        Activity page = TradeTestApp.open("1-21-4-39", null);
        View tab = chooseBond(page, 0);
        final long bonds = OtherDesk.bonds("10001");
        long shares = held("600570");
        submitBonds(tab, "10");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return OtherDesk.bonds("10001") == bonds - 10;
            }
        }));
        // one order: the confirmation closed with it
        assertTrue(TradeTestApp.showingDialogTexts(), !TradeTestApp.showingDialogTexts().contains("确认提交此笔委托"));
        // 10 bonds of 100 yuan at the conversion price 40.00
        assertEquals(shares + 25, held("600570"));
    }

    /** The bond query (1-21-4-26-1) lists the convertible bonds the account holds. */
    @Test
    public void bondQueryListsTheBondsHeld() throws Exception {
        final Activity page = TradeTestApp.open("1-21-4-26-1", null);
        // The bond count is expected twice in a row, right after code and name, both equal to the
        // count held.
        final String held = "[" + OtherDesk.bonds("10001") + "]";
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows(page).contains("[113050][恒电转债]" + held + held);
            }
        }));
    }

    /** The bond-to-stock page (1-21-4-41): the typed code is looked up, the typed amount converted. */
    @Test
    public void bondToStockConvertsTheTypedBondsIntoShares() throws Exception {
        // Converting bonds by typing the code and amount directly, without a picker.
        Activity page = TradeTestApp.open("1-21-4-41", null);
        final long bonds = OtherDesk.bonds("10001");
        long shares = held("600570");
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.bond_code_et), "113050");
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.amount_et), "10");
        final View ok = page.findViewById(R.id.ok_button);
        // the order asks its confirmation once the code's market has come back
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The tap is repeated on each poll, because a tap before the code's market is
                // known brings up no confirmation.
                TradeTestApp.tap(ok);
                return TradeTestApp.showingDialogTexts().contains("交易确认");
            }
        }));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("委托成功");
            }
        }));
        // Ten bonds leave the account after success.
        assertEquals(bonds - 10, OtherDesk.bonds("10001"));
        // 10 bonds of 100 yuan at the conversion price 40.00
        assertEquals(shares + 25, held("600570"));
    }

    @Test
    public void putBackSellsTheBondsBackForTheirFaceValue() throws Exception {
        // Selling 10 bonds back returns their face value of 100 each to cash: 10 × 100 = 1000.
        Activity page = TradeTestApp.open("1-21-4-40", null);
        View tab = chooseBond(page, 1);
        final long bonds = OtherDesk.bonds("10001");
        double before = cash();
        submitBonds(tab, "10");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return OtherDesk.bonds("10001") == bonds - 10;
            }
        }));
        // 10 bonds of 100 yuan
        assertEquals(before + 1000, cash(), 0.001);
    }

    @Test
    public void putBackOfMoreBondsThanHeldIsRefused() throws Exception {
        // Selling back one bond more than held must be refused by the counter, leaving both bonds
        // and cash unchanged.
        Activity page = TradeTestApp.open("1-21-4-40", null);
        View tab = chooseBond(page, 1);
        long bonds = OtherDesk.bonds("10001");
        double before = cash();
        // One over the holding, e.g. 50 held gives 51.
        submitBonds(tab, String.valueOf(bonds + 1));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("可用数量不足");
            }
        }));
        assertEquals(bonds, OtherDesk.bonds("10001"));
        assertEquals(before, cash(), 0.001);
    }

    @Test
    public void stockPricePageGetsTheAccountAndServerTime() throws Exception {
        // The stock price page must load its web address and then answer the page's callback with
        // the account and the server time.
        Activity page = TradeTestApp.open("1-21-55-1", null);
        final WebView web = (WebView) find(page.findViewById(R.id.webview), WebView.class);
        String address = com.wellebex.stub.http.HttpStandIn.baseUrl() + "/quote/web/stock_price";
        // The web view must first load the page at the service's base address.
        assertEquals(address, shadowOf(web).getLastLoadedUrl());
        // The page-finished callback is called by hand, because the web view loads nothing under
        // Robolectric and so never reports it.
        shadowOf(web).getWebViewClient().onPageFinished(web, address);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // the presenter posts the call 100 ms after the server time arrives
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                String url = shadowOf(web).getLastLoadedUrl();
                // The answer arrives as a javascript: URL calling appCallBack; it counts only once
                // it carries the time stamp.
                return url.startsWith("javascript:appCallBack(") && url.contains("timeStamp");
            }
        }));
        String call = shadowOf(web).getLastLoadedUrl();
        // The callback must also pass the account content and the password fields.
        assertTrue(call, call.contains("\"account_content\"") && call.contains("\"password\""));
    }

    /** Opens a PBOX one-key transfer page once its bank card list has come. */
    private static Activity pbox(String pageId) throws Exception {
        // Opens the page with the id and waits until its bank card list holds exactly one card
        // before typing.
        Activity page = TradeTestApp.open(pageId, null);
        final Spinner banks = (Spinner) page.findViewById(R.id.bank_card_sp);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return banks.getAdapter() != null && banks.getAdapter().getCount() == 1;
            }
        }));
        // A short idle lets the page settle its selection before the caller reads or types.
        TradeTestApp.idle(100);
        return page;
    }

    @Test
    public void pboxOneKeyTransferInMovesTheMoneyFromTheBank() throws Exception {
        // Moving 800 in from the bank lowers the bank balance by 800 and raises cash by 800.
        Activity page = pbox("1-21-64-1-1");
        // The currency defaults to renminbi.
        assertEquals("人民币", String.valueOf(((Spinner) page.findViewById(R.id.money_type_sp)).getSelectedItem()));
        // each password's caption shows with its field only: the bank's transfer-in asks the bank password alone
        String shown = TradeTestApp.texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[银行密码]") && !shown.contains("[资金密码]"));
        double cashBefore = cash();
        final double bankBefore = GeneralDesk.bankBalance("10001");
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.bank_passwrod_et), GeneralDesk.BANK_PASSWORD);
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.balance_et), "800");
        TradeTestApp.tap(page.findViewById(R.id.submit_btn));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The bank balance and the success dialog are both awaited, as the transfer
                // answers asynchronously.
                return GeneralDesk.bankBalance("10001") == bankBefore - 800 && TradeTestApp.dialogTexts().contains("转入成功");
            }
        }));
        assertEquals(cashBefore + 800, cash(), 0.001);
    }

    /** The one-key transfer out (fund password) moves the money to the bank and tells the amount it sent. */
    @Test
    public void pboxOneKeyTransferOutTellsTheAmountSentToTheBank() throws Exception {
        // The transfer out needs the fund password; it raises the bank balance by 300 and reports
        // the 300 sent.
        Activity page = pbox("1-21-64-1-2");
        final double bankBefore = GeneralDesk.bankBalance("10001");
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.fund_passwrod_et), "123456");
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.balance_et), "300");
        TradeTestApp.tap(page.findViewById(R.id.submit_btn));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return GeneralDesk.bankBalance("10001") == bankBefore + 300 && TradeTestApp.dialogTexts().contains("已转入银行卡300元");
            }
        }));
    }

    @Test
    public void pboxStockTransferMovesSharesFromTheNormalCentre() throws Exception {
        // Moving 100 shares of the holding between the trade centres through the PBOX transfer
        // page.
        Activity page = TradeTestApp.open("1-21-64-2", null);
        // opened moving from the normal centre to the PBOX one
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()).contains("[普通交易中心][PBOX交易中心]"));
        final ListView list = (ListView) page.findViewById(R.id.stock_list);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The list shows exactly one laid-out row, the single holding to move.
                return list.getChildCount() == 1;
            }
        }));
        long before = held("600570");
        // a tap on the holding opens its bar of the amount and 确认调拨
        TradeTestApp.tap(list.getChildAt(0));
        TradeTestApp.idle(100);
        // The row is taken again after the tap, because the tap opens the row's bar and the list
        // may rebuild its row view.
        View row = list.getChildAt(0);
        TradeTestApp.type(page, (EditText) row.findViewById(R.id.amount_et), "100");
        TradeTestApp.tap(row.findViewById(R.id.comfrim_btn));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("调拨成功");
            }
        }));
        // The account's holding of 600570 rises by 100 once the transfer succeeds.
        assertEquals(before + 100, held("600570"));
    }

    /** Below a navigation bar the visible frame ends above the window: a tap on a holding still opens its bar. */
    @Test
    public void pboxStockTransferRowOpensAboveANavigationBar() throws Exception {
        // Shrinks the display 126 pixels below the window, as a navigation bar would, then checks
        // that a tap still opens the row's bar.
        Activity page = TradeTestApp.open("1-21-64-2", null);
        final ListView list = (ListView) page.findViewById(R.id.stock_list);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return list.getChildCount() == 1;
            }
        }));
        // Only the display height changes; the window keeps its size, so the visible frame ends
        // above the window's bottom.
        shadowOf(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay()).setHeight(page.getWindow().getDecorView().getHeight() - 126);
        TradeTestApp.tap(list.getChildAt(0));
        TradeTestApp.idle(100);
        // The bar must be visible after the tap despite the shorter visible frame.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.menubar_layout).getVisibility());
    }

    @Test
    public void newQuoteRepoOf20000IsPlacedAndRatedByItsTier() throws Exception {
        // A new quote repurchase of 20000 takes 20000 of cash and gets the rate of its amount's
        // tier.
        Activity page = TradeTestApp.open("1-21-11-1", null);
        final Spinner products = (Spinner) page.findViewById(R.id.bjhg_pinzhong_code_sp);
        final TextView money = (TextView) page.findViewById(R.id.bjhg_usable_money_tv);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // Ready once both products are listed and the usable money shows more than two
                // characters, that is a loaded amount.
                return products.getAdapter() != null && products.getAdapter().getCount() == 2 && money.getText().length() > 2;
            }
        }));
        double before = cash();
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.bjhg_amouunt_money_tv), "20000");
        final TextView rate = (TextView) page.findViewById(R.id.bjhg_deadline_rate_tv);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The rate shown must follow the amount; 20000 falls in the tier rated 2.10.
                return "2.10".equals(rate.getText().toString());
            }
        }));
        TradeTestApp.tap(page.findViewById(R.id.submit_button));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // String.valueOf turns a missing toast into "null", so the check fails instead of
                // throwing.
                return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("委托成功");
            }
        }));
        // The full 20000 leaves cash.
        assertEquals(before - 20000, cash(), 0.001);
    }

    @Test
    public void quoteRepoListBuysTheRowsProduct() throws Exception {
        // Buying from the product list opens the order page for the row's product.
        final Activity list = TradeTestApp.open("1-21-11-6", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // Product 205002 and its name must both be listed before its row is used.
                return rows(list).contains("205002") && rows(list).contains("报价回购14天");
            }
        }));
        assertTrue(TradeTestApp.click(shownRow(list, "205002"), "购买"));
        TradeTestApp.idle(100);
        TradeTestApp.clickDialog("确定");
        Activity page = TradeTestApp.next();
        // The order page opened for the row must show that product's name.
        assertEquals("报价回购14天", ((TextView) page.findViewById(R.id.bjhg_pinzhong_name_tv)).getText().toString());
    }
}
