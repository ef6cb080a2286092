/*
 * Drives the pledge financing pages through the app's test harness after a fresh start and login,
 * then checks each outcome against server-side figures: the cash balance and the shares of CODE
 * still held. The helpers type into fields, poll conditions through TradeTestApp.await, and derive
 * the expected pledged share count from the quote book's last price, so the page and the test use
 * the same arithmetic. Most loan and pledge tests call signAgreement first, which waits until the
 * account has two agreements on record. The two refusal tests skip it and expect the page to
 * reject the amount before anything reaches the server.
 */
package com.wellebex.trade.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Pledge financing (融资大信, pages 1-21-49-*) under the real app against the MACS stand-in
 * (OtherDesk), account 10001 holding 600570: a loan opened against pledged shares and bought
 * back, a pledge that gets more shares added, and an amount off the 100-yuan step refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PledgeFinancingTest {
    /**
     * Every helper that reads holdings, prices or pledge counts keys on this code, so changing it
     * means account 10001 must hold the new stock.
     */
    private static final String CODE = "600570";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from a freshly started and logged-in app
        // rather than from another test's pages.
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    private static double cash() throws Exception {
        // The tests compare this balance before and after an action with a tolerance of 0.001,
        // never with exact equality.
        return TradeTestApp.balance("current_balance");
    }

    private static long held() throws Exception {
        // Sends a request packet built from the pair 103, 403 and wraps the reply body in a new
        // packet, then reads current_amount from the row whose stock_code equals CODE.
        String amount = TradeTestApp.find(new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 403)).getMessageBody()),
                "stock_code", CODE, "current_amount");
        // A missing row counts as zero shares rather than reaching parseLong with null.
        return amount == null ? 0 : Long.parseLong(amount);
    }

    private static TextView text(Activity page, int id) {
        return (TextView) page.findViewById(id);
    }

    /** Waits until the view shows a text (not blank). */
    private static void awaitShown(final TextView view) throws Exception {
        // The wait is asserted, so a timeout fails the test at once instead of letting it go on
        // with an empty view; text that is only whitespace still counts as blank.
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return view.getText().toString().trim().length() > 0;
            }
        }));
    }

    /** Shares a loan needs at the pledge rate 0.5 of the last price, in lots of 100. */
    private static long sharesFor(double loan) {
        // The book stores the last price in integer units of QuoteBook.UNIT, and this division
        // turns it into yuan.
        double last = MacsServer.get().getBook().get(CODE).last() / (double) QuoteBook.UNIT;
        // Rounds up to whole lots, so the pledged value at half the price is never below the loan.
        // For example, at a last price of 20.00, a 5000 loan gives 5000 / 10 = 500 shares, or 5
        // lots, which stays 500; a 2600 loan gives 260 shares, or 2.6 lots, which rounds up to 3
        // lots, or 300 shares.
        return (long) Math.ceil(loan / (last * 0.5) / 100) * 100;
    }

    /** Waits until the page shows 需质押数量 for the whole amount typed (each key's 28762 answer shows its own count). */
    private static void awaitShares(final Activity page, double loan) throws Exception {
        // String.valueOf of a long has no separators or decimals, so the page must show the count
        // as plain digits for the comparison to match.
        final String needed = String.valueOf(sharesFor(loan));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return needed.equals(text(page, R.id.zhiya_number).getText().toString());
            }
        }));
    }

    /** Types the text into the page's field with its keypad. */
    private static void type(Activity page, int field, String text) throws Exception {
        // The view at field must be an EditText, or the cast throws.
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(field), text);
    }

    /** Types the code and waits for the page's limits (the 7785 terms and the first 28762 answer). */
    private static void chooseStock(Activity page) throws Exception {
        // The code goes in key by key rather than through type, and the name must appear before
        // the maximum pledge count is awaited.
        TradeTestApp.typeKeyByKey(page, (android.widget.EditText) page.findViewById(R.id.code_et), CODE);
        awaitShown(text(page, R.id.name_tv));
        awaitShown(text(page, R.id.max_zhiya_number));
    }

    private static String rows(Activity page) {
        ListView list = (ListView) page.findViewById(android.R.id.list);
        // Before an adapter is bound this gives an empty string, so the contains checks in the
        // wait conditions stay false instead of throwing.
        return list.getAdapter() == null ? "" : TradeTestApp.rows(list);
    }

    /**
     * Signs the agreement on its page (1-21-49-13) as a user does before a loan: 阅读 opens the agreement,
     * 答题 the questionnaire, whose questions are answered and sent (确定); then the box ticked, 确定 and 确认.
     */
    private static void signAgreement() throws Exception {
        Activity sign = TradeTestApp.open("1-21-49-13", null);
        View form = sign.findViewById(R.id.agreement_tb);
        TradeTestApp.tap(named(form, "阅读"));
        // Tapping 阅读 starts another activity; the test checks only the intent's activity_id and
        // never opens that page.
        android.content.Intent read = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        assertEquals("1-21-49-0-1", read.getStringExtra("activity_id"));
        TradeTestApp.tap(named(form, "答题"));
        // TradeTestApp.next returns the questionnaire activity that the tap on 答题 started.
        final Activity quiz = TradeTestApp.next();
        final ViewGroup questions = (ViewGroup) quiz.findViewById(R.id.ade_question_lin);
        // The questionnaire builds its questions after opening, so the 确定 button appearing is the
        // sign that the question views exist.
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return named(questions, "确定") != null;
            }
        }));
        // Only RadioGroup children are answered: in each one, the child whose view id is 1 is
        // tapped, and every other child of the container is skipped.
        for (int i = 0; i < questions.getChildCount(); i++) {
            if (questions.getChildAt(i) instanceof android.widget.RadioGroup) {
                TradeTestApp.tap(questions.getChildAt(i).findViewById(1));
            }
        }
        TradeTestApp.tap(named(questions, "确定"));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The score dialog shows that the answers were sent and graded, and signing starts
                // only after this.
                return TradeTestApp.dialogTexts().contains("您的得分为10分");
            }
        }));
        android.widget.CheckBox agree = (android.widget.CheckBox) sign.findViewById(R.id.agreement_checkbox);
        TradeTestApp.tap(agree);
        assertTrue(agree.isChecked());
        TradeTestApp.tap(sign.findViewById(R.id.trade_submit));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // Completion is judged on the server, by the number of agreements recorded for
                // account 10001, not by anything the page shows.
                return com.wellebex.stub.macs.OtherDesk.agreements("10001").size() == 2;
            }
        }));
    }

    /** Finds the view under root with the text (shown or not). */
    private static View named(View root, String text) {
        // contentEquals compares a CharSequence, so styled text still matches. A matching TextView
        // is returned without searching below it.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Searches depth first in child order and returns the first match. The loop condition ends
        // the search at any view that is not a ViewGroup, and the method returns null when nothing
        // matches.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = named(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The initial trade's code list (1-21-49): a suggestion picked that is not the list's last names the picked stock. */
    @Test
    public void theInitialTradeTakesThePickedSuggestion() throws Exception {
        final Activity init = TradeTestApp.open("1-21-49", null);
        android.widget.AutoCompleteTextView code = (android.widget.AutoCompleteTextView) init.findViewById(R.id.code_et);
        TradeTestApp.typeKeyByKey(init, code, "60");
        String first = TradeTestApp.pickFirstSuggestion(code);
        // The suggestion's name follows its first '-'. With no '-', indexOf gives -1 and the whole
        // suggestion is compared.
        assertEquals(first.substring(first.indexOf('-') + 1), String.valueOf(text(init, R.id.name_tv).getText()));
    }

    @Test
    public void theAgreementIsSignedAfterTheQuestionnaireAndThenALoanOpens() throws Exception {
        signAgreement();
        // the loan the agreement allows, on the page titled 初始交易 whose rate reads under 年利率
        final Activity init = TradeTestApp.open("1-21-49", null);
        chooseStock(init);
        // texts renders each shown text in brackets, so a caption is matched as "[初始交易]".
        assertTrue(TradeTestApp.texts(init.getWindow().getDecorView()).contains("[初始交易]"));
        awaitShown(text(init, R.id.rongzi_rate));
        // Checks that the 年利率 caption is immediately followed by the rate shown in rongzi_rate.
        assertTrue(TradeTestApp.texts(init.getWindow().getDecorView()).contains("[年利率][" + text(init, R.id.rongzi_rate).getText() + "]"));
        final double before = cash();
        type(init, R.id.price_et, "2000");
        awaitShares(init, 2000);
        TradeTestApp.tap(init.findViewById(R.id.ok_button));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - (before + 2000)) < 0.001;
            }
        }));
    }

    @Test
    public void aLoanAgainstPledgedSharesIsPaidInAndBoughtBack() throws Exception {
        signAgreement();
        final Activity init = TradeTestApp.open("1-21-49", null);
        chooseStock(init);
        final double before = cash();
        // Taken before the loan, because a pledge removes shares from current_amount.
        final long shares = held();
        type(init, R.id.price_et, "5000");
        awaitShares(init, 5000);
        TradeTestApp.tap(init.findViewById(R.id.ok_button));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - (before + 5000)) < 0.001;
            }
        }));
        // The held count must drop by exactly the lots computed for 5000, which ties the server's
        // pledge to the same rounding as sharesFor.
        assertEquals(shares - sharesFor(5000), held());

        final Activity back = TradeTestApp.open("1-21-49-3", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // Waits for the new loan's row, identified by its amount, before trying to press
                // its button.
                return rows(back).contains("5000.00");
            }
        }));
        // click returns false when the row has no 购回 button, and the assertion turns that into a
        // failure.
        assertTrue(TradeTestApp.click(TradeTestApp.shownRow((ListView) back.findViewById(android.R.id.list), "5000.00"), "购回"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                // Buying back releases the pledged shares, and afterwards the cash is back to its
                // level before the loan was paid in.
                return held() == shares;
            }
        }));
        assertEquals(before, cash(), 0.001);
    }

    @Test
    public void moreSharesAreAddedToAPledgeContract() throws Exception {
        signAgreement();
        final Activity pledge = TradeTestApp.open("1-21-49-1", null);
        chooseStock(pledge);
        type(pledge, R.id.number_et, "3000");
        awaitShares(pledge, 3000);
        // Computed after awaitShares, so it equals the count the page was waiting to show.
        final long pledged = sharesFor(3000);
        final long shares = held();
        TradeTestApp.tap(pledge.findViewById(R.id.ok_button));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return held() == shares - pledged;
            }
        }));

        final Activity add = TradeTestApp.open("1-21-49-2", null);
        final Spinner contracts = (Spinner) add.findViewById(R.id.guanlian_sp);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // this test's contract, and the history test's when it ran before (the buy-back page 1-21-49-3
                // takes back the funder-2 loans of 1-21-49 only)
                return contracts.getCount() >= 1;
            }
        }));
        // Lets pending work on the page run for 300 ms before the code is typed.
        TradeTestApp.idle(300);
        TradeTestApp.typeKeyByKey(add, (android.widget.EditText) add.findViewById(R.id.code_et), CODE);
        awaitShown(text(add, R.id.able_zhiya));
        // able_zhiya must show the holding left after the first pledge, as a plain number.
        assertEquals(String.valueOf(shares - pledged), text(add, R.id.able_zhiya).getText().toString());
        type(add, R.id.number_et, "100");
        TradeTestApp.tap(add.findViewById(R.id.ok_button));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return held() == shares - pledged - 100;
            }
        }));

        final Activity current = TradeTestApp.open("1-21-49-6", null);
        // The contract comes from the supplement page's spinner, so the current contracts page is
        // expected to list that same contract alongside the amount 3000.00.
        final String contract = String.valueOf(contracts.getSelectedItem());
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows(current).contains(contract) && rows(current).contains("3000.00");
            }
        }));
        // the pledge query lists both entrusts of the contract
        final Activity query = TradeTestApp.open("1-21-49-7", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows(query).contains("初始交易") && rows(query).contains("补充质押");
            }
        }));
    }

    /** The history page (1-21-49-9) lists the week's entrusts of the pledge loans (funder 1) on its query. */
    @Test
    public void theHistoryListsThePledgeLoansOfTheWeek() throws Exception {
        signAgreement();
        // a loan of 2600 entered on the pledge page (1-21-49-1)
        final long shares = held();
        final Activity pledge = TradeTestApp.open("1-21-49-1", null);
        chooseStock(pledge);
        type(pledge, R.id.number_et, "2600");
        awaitShares(pledge, 2600);
        TradeTestApp.tap(pledge.findViewById(R.id.ok_button));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return held() == shares - sharesFor(2600);
            }
        }));
        final Activity history = TradeTestApp.open("1-21-49-9", null);
        TradeTestApp.tap(history.findViewById(R.id.search_btn));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // Expects one row whose consecutive cells hold the code, the stock name, the trade
                // type and the pledged share count.
                return rows(history).contains("[" + CODE + "][恒生电子][初始交易][" + sharesFor(2600) + "]");
            }
        }));
    }

    private static int subscriptions(String code) throws Exception {
        // The same packet class builds the request from 103, 355 and reads the reply body.
        com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse lucky = new com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse(
                TradeTestApp.call(new com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse(103, 355)).getMessageBody());
        int n = 0;
        for (int i = 0; i < lucky.getRowCount(); i++) {
            lucky.setRowIndex(i);
            // Counts every row for the code, so duplicate rows each add one; the test depends only
            // on the count increasing by one.
            n += code.equals(lucky.getStringValue("stock_code")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aNewShareIsSubscribedOnTheFinancingNewSharePage() throws Exception {
        final Activity page = TradeTestApp.open("1-21-49-12", null);
        final com.wellebex.trade.other.rongzidaxin.views.TradeRZDXEntrustView form =
                (com.wellebex.trade.other.rongzidaxin.views.TradeRZDXEntrustView) page.findViewById(R.id.tradenormalentrustview);
        type(page, R.id.code_et, "732001");
        // the issue price (107), then the money for it (28763)
        awaitShown(text(page, R.id.keyong_tv));
        // The page fills in the issue price on its own once the code is typed.
        assertEquals("12.50", form.getPrice());
        // Formatted with Locale.US to two decimals, matching how the page shows the usable amount.
        assertEquals(String.format(java.util.Locale.US, "%.2f", cash()), form.getKeyong());
        final int before = subscriptions("732001");
        // no amount typed yet: refused for the amount
        TradeTestApp.tap(page.findViewById(R.id.trade_ok_btn));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托数量不能为空");
            }
        }));
        TradeTestApp.clickDialog("确定");
        type(page, R.id.amount_et, "1000");
        TradeTestApp.tap(page.findViewById(R.id.trade_ok_btn));
        // Gives the page 200 ms to raise its confirmation dialog before 确认 is clicked.
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return subscriptions("732001") == before + 1;
            }
        }));
    }

    @Test
    public void aLoanOffTheHundredYuanStepIsRefused() throws Exception {
        // No agreement is signed here, because the amount is rejected on the page before anything
        // is sent.
        Activity init = TradeTestApp.open("1-21-49", null);
        chooseStock(init);
        double before = cash();
        // 5050 is not a whole multiple of 100, so the page must refuse it.
        type(init, R.id.price_et, "5050");
        awaitShares(init, 5050);
        TradeTestApp.tap(init.findViewById(R.id.ok_button));
        TradeTestApp.idle(100);
        assertEquals("最小变动单位为100元", ShadowToast.getTextOfLatestToast());
        TradeTestApp.idle(300);
        // After a further 300 ms, the unchanged balance shows that no loan reached the server.
        assertEquals(before, cash(), 0.001);
    }

    @Test
    public void aLoanWithCentsIsRefused() throws Exception {
        Activity init = TradeTestApp.open("1-21-49", null);
        chooseStock(init);
        // An amount with a fractional part is also off the 100-yuan step and gets the same toast.
        type(init, R.id.price_et, "5000.5");
        awaitShares(init, 5000.5);
        TradeTestApp.tap(init.findViewById(R.id.ok_button));
        TradeTestApp.idle(100);
        assertEquals("最小变动单位为100元", ShadowToast.getTextOfLatestToast());
    }
}
