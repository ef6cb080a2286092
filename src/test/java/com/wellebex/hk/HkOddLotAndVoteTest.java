/*
 * Drives the app's Hong Kong connect odd-lot sell, vote and corporate-action pages through
 * HkTestApp, with fund account 10001 logged in before each test. Each test reads the account's
 * holding or declaration count from MacsServer first, acts through the screens, then compares
 * against that starting value rather than a fixed number. The odd-lot tests share oddLotForm to
 * enter the stock and price, and the vote tests share vote to type and declare. The cancel tests
 * wait for the cancel list to hold the new declaration, tap that row and confirm. They then poll
 * the server until the count is back to its start.
 */
package com.wellebex.hk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.hk.hugangtong.HKFractionSellActivity;
import com.wellebex.hk.hugangtong.TradeHKEntrustView;
import com.wellebex.hk.shengangtong.SHCompanyActionDeclarationActivity;
import com.wellebex.hk.shengangtong.SHPageActivity;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.trade.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * HK connect odd lots and shareholder votes under the real app against the MACS stand-in: the
 * odd-lot page ("1-21-39-6") sells exactly the odd part of a holding and the stand-in refuses more;
 * a vote typed on the Shanghai-HK page ("1-21-39-13") is declared; the Shenzhen-HK vote declaration
 * ("1-21-58-13") is listed on the vote-cancel page ("1-21-58-31"), whose cancel removes it; likewise a corporate-action declaration ("1-21-58-12", cancel "1-21-58-32").
 */
@RunWith(RobolectricTestRunner.class)
public class HkOddLotAndVoteTest {

    @Before
    public void setUp() throws Exception {
        // The app and its trade link must exist before the login, because HkTestApp.login goes
        // through the app's own login page.
        HkTestApp.start();
        // HkTestApp.login clears the saved trade accounts first, so 10001 is the only account and
        // the holdings read later belong to it.
        HkTestApp.login("10001", "123456");
    }

    private TradeHKEntrustView oddLotForm(TabPage page) throws Exception {
        // The entrust form sits under the given tab page, not the activity, so it is looked up
        // from the page.
        final TradeHKEntrustView form = (TradeHKEntrustView) page.findViewById(R.id.tradenormalentrustview);
        HkTestApp.type(form.findViewById(R.id.code_et), "00700");
        // Typing the price before the stock account H10001 is chosen and a price is filled would
        // be overwritten. If the condition never holds, await returns false and assertTrue fails.
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                // the page fills in a price from the quote once the stock is loaded; typed before that, the fill lands over the typing
                return "H10001".equals(form.getStockAccount()) && form.getPrice() != null;
            }
        }));
        // Replaces the filled price with one 1 below the last price, formatted to two decimals in
        // Locale.US so the separator is always a dot. For example, a last of "350.00" types
        // "349.00".
        HkTestApp.type(form.findViewById(R.id.price_et), String.format(Locale.US, "%.2f", Double.parseDouble(HkTestApp.last("00700")) - 1));
        return form;
    }

    @Test
    public void oddLotSellSellsTheOddPartOfTheHolding() throws Exception {
        // The odd part is the holding modulo 100. A holding of 1250 gives an odd part of 50 and an
        // expected 1200 after the sale.
        final long before = HkTestApp.held("G", "00700");
        HKFractionSellActivity screen = HkTestApp.open("1-21-39-6", null);
        TabPage page = HkTestApp.page(screen, 0);
        TradeHKEntrustView form = oddLotForm(page);
        HkTestApp.type(form.findViewById(R.id.amount_et), String.valueOf(before % 100));
        // Runs the main looper 50 ms so the form takes in the typed amount before the submit tap
        // reads it.
        HkTestApp.idle(50);
        HkTestApp.tap(page.findViewById(R.id.trade_ok_btn));
        // Confirming sends the order, but the holding only changes once the server replies, so the
        // check below polls held instead of reading it once.
        HkTestApp.clickDialog("确认");
        // HkTestApp.shown() is the failure message: the latest toast and dialog texts, which show
        // why the holding never reached the expected value.
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.held("G", "00700") == before - before % 100;
            }
        }));
    }

    @Test
    public void oddLotSellOfMoreThanTheOddPartIsRefused() throws Exception {
        final long before = HkTestApp.held("G", "00700");
        HKFractionSellActivity screen = HkTestApp.open("1-21-39-6", null);
        TabPage page = HkTestApp.page(screen, 0);
        TradeHKEntrustView form = oddLotForm(page);
        // Asks for 10 more than the odd part. With 1250 held this types 60, which must be refused
        // with the insufficient-sellable-quantity text.
        HkTestApp.type(form.findViewById(R.id.amount_et), String.valueOf(before % 100 + 10));
        HkTestApp.idle(50);
        HkTestApp.tap(page.findViewById(R.id.trade_ok_btn));
        HkTestApp.clickDialog("确认");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return HkTestApp.shown().contains("可卖数量不足");
            }
        }));
        // The holding is compared exactly with its starting value, so even a partial sale would
        // fail the test.
        assertEquals(before, HkTestApp.held("G", "00700"));
    }

    /** Types a vote (code, meeting, motion, approving votes) on a vote page and declares it. */
    private static void vote(android.app.Activity page, String code, String approve) throws Exception {
        // Each field goes through HkTestApp.type. Text containing a letter, such as the meeting
        // number "P00700", is entered through the page keypad's letter panel, and digits-only text
        // is typed directly.
        HkTestApp.type(page.findViewById(R.id.trade_hk_zhengquan_code_et), code);
        // the meeting and motion numbers of the stock's meeting (as its notice gives them)
        HkTestApp.type(page.findViewById(R.id.trade_hk_announcement_id_et), "P" + code);
        HkTestApp.type(page.findViewById(R.id.trade_hk_motion_id_et), "1");
        // Only approving votes are non-zero, because opposition and abstaining are typed as "0"; a
        // caller passing "100" declares 100 approving votes.
        HkTestApp.type(page.findViewById(R.id.trade_hk_pros_count_et), approve);
        HkTestApp.type(page.findViewById(R.id.trade_hk_opposition_count_et), "0");
        HkTestApp.type(page.findViewById(R.id.trade_hk_abstaining_count_et), "0");
        // The declare tap opens a confirmation dialog. Success is known only from the success text
        // shown after the server replies, hence the await.
        HkTestApp.tap(page.findViewById(R.id.declaration));
        HkTestApp.clickDialog("确定");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return HkTestApp.shown().contains("申报成功");
            }
        }));
    }

    @Test
    public void shanghaiVoteTypedInIsDeclared() throws Exception {
        // Declarations are counted with the EntrustRequest(103, 9991) query limited to exchange
        // type G. Its row count must grow by exactly one across the vote.
        final EntrustRequest declared = new EntrustRequest(103, 9991);
        declared.setStringValue("exchange_type", "G");
        final int before = HkTestApp.rows(declared);
        // The Shanghai-HK vote page is opened with no extras; vote has already seen the success
        // text before the count is read again.
        vote(HkTestApp.open("1-21-39-13", null), "00700", "100");
        assertEquals(before + 1, HkTestApp.rows(declared));
    }

    @Test
    public void voteDeclarationIsListedForCancelAndItsCancelRemovesIt() throws Exception {
        // The same query with exchange_type S counts the Shenzhen-HK declarations.
        final EntrustRequest declared = new EntrustRequest(103, 9991);
        declared.setStringValue("exchange_type", "S");
        final int before = HkTestApp.rows(declared);
        // the shipped counter (counter_type 1) lists no meetings: the vote is typed in
        vote(HkTestApp.open("1-21-58-13", null), "00005", "400");
        assertEquals(before + 1, HkTestApp.rows(declared));

        // The cancel page shows the declarations in a query list under its first tab page.
        SHPageActivity cancel = HkTestApp.open("1-21-58-31", null);
        final TabPage page = HkTestApp.page(cancel, 0);
        // The list fills from an asynchronous reply, so this waits until its adapter holds exactly
        // one row more than the starting count.
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return HkTestApp.list(page) != null && HkTestApp.list(page).getCount() == before + 1;
            }
        }));
        // Index before is the last row, which the test treats as the new declaration; with 2
        // earlier declarations it taps row 2. tapRow adds the header rows and scrolls to the row
        // if it is off screen.
        HkTestApp.tapRow(page, before);
        HkTestApp.clickDialog("确认");
        // Whether the cancel worked is judged from the server's count returning to before, not
        // from the screen.
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.rows(declared) == before;
            }
        }));
    }

    @Test
    public void corporateActionDeclarationIsListedForCancelAndItsCancelRemovesIt() throws Exception {
        // Corporate-action declarations are counted with the EntrustRequest(103, 9976) query for
        // exchange type S.
        final EntrustRequest declared = new EntrustRequest(103, 9976);
        declared.setStringValue("exchange_type", "S");
        final int before = HkTestApp.rows(declared);

        final SHCompanyActionDeclarationActivity action = HkTestApp.open("1-21-58-12", null);
        // "SG0005" contains letters, so HkTestApp.type enters it through the keypad's letter
        // panel; the stock code and quantity 400 are typed as digits.
        HkTestApp.type(action.findViewById(R.id.trade_hk_company_code_et), "SG0005");
        HkTestApp.type(action.findViewById(R.id.trade_hk_zhengquan_code_et), "00005");
        HkTestApp.type(action.findViewById(R.id.trade_hk_declaration_count_et), "400");
        HkTestApp.tap(action.findViewById(R.id.declaration));
        HkTestApp.clickDialog("确定");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return HkTestApp.shown().contains("申报成功");
            }
        }));
        // The count is read only after the success text, so the declaration has been answered by
        // then.
        assertEquals(before + 1, HkTestApp.rows(declared));

        // The corporate-action cancel page follows the same wait, tap-last-row and confirm steps
        // as the vote cancel page.
        SHPageActivity cancel = HkTestApp.open("1-21-58-32", null);
        final TabPage page = HkTestApp.page(cancel, 0);
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return HkTestApp.list(page) != null && HkTestApp.list(page).getCount() == before + 1;
            }
        }));
        HkTestApp.tapRow(page, before);
        HkTestApp.clickDialog("确认");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.rows(declared) == before;
            }
        }));
    }
}
