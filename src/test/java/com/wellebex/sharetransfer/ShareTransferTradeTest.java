/*
 * Runs the share transfer screens inside the started app. Each test logs in, opens a page by its
 * id, fills a form, taps submit and the confirm dialog, then polls with HkTestApp.await until the
 * shown text, the open-order count or the account's holding of 430047 changes by the expected
 * amount. Prices are derived from the current last price of 430047, so a buy one below stays open
 * and an order at the price fills. Pages reached by a tap are built from the intent that the tap
 * started. Holdings and order counts are read before each order so that the checks stay relative
 * to them.
 */
package com.wellebex.sharetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.entrust2.EntrustListQuery;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hk.HkTestApp;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.sharetransfer.activity.LimitBuyActivity;
import com.wellebex.sharetransfer.activity.ProtocolEachBuyActivity;
import com.wellebex.sharetransfer.activity.StockShareMainActivity;
import com.wellebex.sharetransfer.widget.TransferTradeNormalEntrustView;
import com.wellebex.winner.business.hswidget.tab.TabPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * Share transfer (NEEQ, exchange 9) under the real app against the MACS stand-in: each row of the menu
 * ("1-21-30") and of its preferred-share menu ("1-21-30-1-1") opens its page; the menu's limit-price buy
 * stays open below the price and is listed by the menu's cancel screen ("1-21-30-9"), which cancels it;
 * a limit sell of the holding its list (403) shows fills at the price; the menu's holdings page
 * ("1-21-30-14", 403) lists the holding; the preferred-share menu checks the account's permission (28544,
 * on a counter that answers it); an agreement buy ("1-21-30-12") with the counterparty's seat, account and
 * agreement number fills, and so do the preferred-share fixed-price sell ("1-21-30-1-3"), deal-confirm buy
 * and sell ("1-21-30-1-4", "1-21-30-1-5") and mutual-report buy and sell ("1-21-30-1-6", "1-21-30-1-7"); the
 * mutual-report sell refuses a zero price written with decimals ("0.00").
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTransferTradeTest {

    /**
     * Only the app start is shared; each test logs in itself because the permission test uses two
     * different accounts.
     */
    @Before
    public void setUp() throws Exception {
        HkTestApp.start();
    }

    /**
     * Takes the next intent recorded by Robolectric for the activity that was tapped, which also
     * removes it from the queue, and builds the page. Call it once after each tap that starts a
     * page. The caller's variable type fixes T, and a mismatch fails with a ClassCastException at
     * the assignment.
     */
    private static <T extends Activity> T follow(Activity from) throws Exception {
        @SuppressWarnings("unchecked")
        T page = (T) com.wellebex.winner.trade.TradeTestApp.build(shadowOf(from).getNextStartedActivity());
        return page;
    }

    /**
     * Counts the rows an entrust list query returns, used as the open-order count before and after
     * an order or cancel.
     */
    private static int openOrders() throws Exception {
        return HkTestApp.rows(new EntrustListQuery());
    }

    /** Types the code, price and amount into a limit order page's form and confirms it. */
    private static void order(Activity screen, String price, String amount) throws Exception {
        // The form sits in the first tab page of the order screen.
        TabPage page = HkTestApp.page(screen, 0);
        final TransferTradeNormalEntrustView form = (TransferTradeNormalEntrustView) page.findViewById(R.id.tradenormalentrustview);
        HkTestApp.type(form.findViewById(R.id.code_et), "430047");
        // Typing the code starts a lookup, and price and amount are typed only after it has filled
        // in the stock account N10001.
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return "N10001".equals(form.getStockAccount());
            }
        }));
        HkTestApp.type(form.findViewById(R.id.price_et), price);
        HkTestApp.type(form.findViewById(R.id.amount_et), amount);
        // Lets pending UI work run after typing so the submit tap sees the entered values.
        HkTestApp.idle(50);
        HkTestApp.tap(form.getSubmitBtn());
        HkTestApp.clickDialog("确认");
    }

    /**
     * Adds delta to the last price of 430047 and formats it with two decimals; Locale.US keeps the
     * decimal point a dot under any default locale. For example, a last price of 3.50 with delta
     * -1 gives "2.50", and delta 0 gives "3.50".
     */
    private static String price(double delta) {
        return String.format(Locale.US, "%.2f", Double.parseDouble(HkTestApp.last("430047")) + delta);
    }

    /** Taps each row of a menu: the page of its id opens, titled as the row reads. */
    private static void eachRowOpensItsPage(Activity menu, Object[][] rows) throws Exception {
        // Each row pairs a view id with the page id its tap must start.
        for (Object[] row : rows) {
            android.view.View item = menu.findViewById((Integer) row[0]);
            String caption = HkTestApp.texts(item).trim();
            HkTestApp.tap(item);
            Intent started = shadowOf(menu).getNextStartedActivity();
            // The started intent's activity_id extra must equal the expected page id, and the
            // row's caption names the failing row.
            assertEquals(caption, row[1], started.getStringExtra("activity_id"));
            Activity page = com.wellebex.winner.trade.TradeTestApp.build(started);
            // The opened page must show the same caption as the menu row, checked against the
            // whole window text.
            assertTrue(caption + ": " + HkTestApp.texts(page.getWindow().getDecorView()),
                    HkTestApp.texts(page.getWindow().getDecorView()).contains(caption));
            // Finishes the page so the next row is tapped on the menu again.
            page.finish();
        }
    }

    @Test
    public void eachRowOfTheMenusOpensItsPage() throws Exception {
        HkTestApp.login("10001", "123456");
        // The last row, neeq_tab, opens the preferred-share menu that is checked next.
        eachRowOpensItsPage(HkTestApp.open("1-21-30", null), new Object[][] {
                {R.id.xjmr_ll1, "1-21-30-10"}, {R.id.xjmc_ll1, "1-21-30-11"}, {R.id.xyzrmr_ll, "1-21-30-12"},
                {R.id.xyzrmc_ll, "1-21-30-13"}, {R.id.xjmr_ll2, "1-21-30-16"}, {R.id.xjmc_ll2, "1-21-30-17"},
                {R.id.withdraw_ll, "1-21-30-9"}, {R.id.query_hold, "1-21-30-14"}, {R.id.today_entrust_ll, "1-21-30-7"},
                {R.id.today_deal_ll, "1-21-30-18"}, {R.id.history_entrust_ll, "1-21-30-19"},
                {R.id.history_deal_ll, "1-21-30-15"}, {R.id.neeq_tab, "1-21-30-1-1"}});
        // withdraw_ll here starts the same cancel page, 1-21-30-9, as the main menu's row.
        eachRowOpensItsPage(HkTestApp.open("1-21-30-1-1", null), new Object[][] {
                {R.id.djmr_ll, "1-21-30-1-2"}, {R.id.djmc_ll, "1-21-30-1-3"}, {R.id.cjqrmr_ll, "1-21-30-1-4"},
                {R.id.cjqrmc_ll, "1-21-30-1-5"}, {R.id.hbcjqrmr_ll, "1-21-30-1-6"}, {R.id.hbcjqrmc_ll, "1-21-30-1-7"},
                {R.id.withdraw_ll, "1-21-30-9"}, {R.id.entrust_query_ll, "1-21-30-1-1-2"},
                {R.id.shenbao_query, "1-21-30-1-1-3"}, {R.id.deal_ll, "1-21-30-1-1-4"}});
    }

    @Test
    public void limitBuyFromTheMenuStaysOpenAndTheCancelScreenCancelsIt() throws Exception {
        HkTestApp.login("10001", "123456");
        // The count is taken before the order so the checks below expect exactly one more open
        // order and then one fewer.
        final int before = openOrders();
        StockShareMainActivity menu = HkTestApp.open("1-21-30", null);
        HkTestApp.tap(menu.findViewById(R.id.xjmr_ll1));
        LimitBuyActivity buy = follow(menu);
        // One below the last price, so the buy does not fill and stays open to be cancelled.
        order(buy, price(-1), "100");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.shown().contains("委托成功") && openOrders() == before + 1;
            }
        }));

        // The menu activity is still alive after the order, so its cancel row can be tapped
        // directly.
        HkTestApp.tap(menu.findViewById(R.id.withdraw_ll));
        Activity cancel = follow(menu);
        final ListView list = (ListView) cancel.findViewById(android.R.id.list);
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                // The adapter count and the laid-out child count must both reach before + 1. The
                // newest order sits at the last adapter position, before, and needs a child view
                // at before minus the first visible position.
                return list.getAdapter() != null && list.getAdapter().getCount() == before + 1 && list.getChildCount() == before + 1;
            }
        }));
        // the newest order's row button
        assertTrue(HkTestApp.click(list.getChildAt(before - list.getFirstVisiblePosition()), "撤单"));
        HkTestApp.clickDialog("确定");
        // The cancel counts as done only when the submitted message shows and the open-order count
        // is back to its starting value.
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.shown().contains("撤单已提交") && openOrders() == before;
            }
        }));
    }

    @Test
    public void limitSellAtThePriceFillsFromTheHolding() throws Exception {
        HkTestApp.login("10001", "123456");
        // Holding of 430047 under exchange "9", read before selling so the fill is checked as a
        // drop of 100.
        final long before = HkTestApp.held("9", "430047");
        // the page's holdings list (403) shows the holding; its row fills the form and the sellable amount
        Activity sell = HkTestApp.open("1-21-30-11", null);
        final android.view.View page = HkTestApp.page(sell, 0);
        // The holdings list must have exactly one row, and it must name the code and the current
        // holding amount.
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return HkTestApp.list(page) != null && HkTestApp.list(page).getCount() == 1
                        && HkTestApp.row(page, 0).contains("430047") && HkTestApp.row(page, 0).contains(String.valueOf(before));
            }
        }));
        // Tapping the holding row fills the form, which is then checked through the account and
        // the sellable amount.
        HkTestApp.tapRow(page, 0);
        final TransferTradeNormalEntrustView form = (TransferTradeNormalEntrustView) page.findViewById(R.id.tradenormalentrustview);
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return "N10001".equals(form.getStockAccount())
                        && String.valueOf(before).equals(((android.widget.TextView) form.findViewById(R.id.enable_tv)).getText().toString());
            }
        }));
        // At the last price, so the sell fills and the holding drops.
        HkTestApp.type(form.findViewById(R.id.price_et), price(0));
        HkTestApp.type(form.findViewById(R.id.amount_et), "100");
        HkTestApp.idle(50);
        HkTestApp.tap(form.getSubmitBtn());
        HkTestApp.clickDialog("确认");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.held("9", "430047") == before - 100;
            }
        }));
    }

    @Test
    public void preferredSharesNeedThePermission() throws Exception {
        // the branch of a counter that answers the permission query (28544); the shipped counter (1) asks nothing
        AppConfigManager.getInstance().getParamConfig().setValue("counter_type", "3");
        // Account 10002 lacks the permission, so the preferred menu shows the refusal text;
        // confirming it must finish the page.
        HkTestApp.login("10002", "888888");
        final Activity denied = HkTestApp.open("1-21-30-1-1", null);
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return HkTestApp.shown().contains("您还未开通优先股权限");
            }
        }));
        HkTestApp.clickDialog("确定");
        assertTrue(denied.isFinishing());

        // counter_type stays "3" for this second login, so account 10001 passes the same
        // permission query and the page stays open after idling.
        HkTestApp.login("10001", "123456");
        Activity allowed = HkTestApp.open("1-21-30-1-1", null);
        HkTestApp.idle(500);
        assertFalse(allowed.isFinishing());
    }

    @Test
    public void agreementBuyWithTheCounterpartyFillsIntoTheHolding() throws Exception {
        HkTestApp.login("10001", "123456");
        final long before = HkTestApp.held("9", "430047");
        ProtocolEachBuyActivity screen = HkTestApp.open("1-21-30-12", null);
        HkTestApp.type(screen.findViewById(R.id.code_et), "430047");
        final android.widget.Spinner account = (android.widget.Spinner) screen.findViewById(R.id.stockaccount_sp);
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                // The account spinner must show N10001, selected after the code lookup, before the
                // rest of the form is typed.
                return account.getSelectedItem() != null && account.getSelectedItem().toString().contains("N10001");
            }
        }));
        HkTestApp.type(screen.findViewById(R.id.price_et), price(0));
        HkTestApp.type(screen.findViewById(R.id.number_et), "100");
        // The counterparty's seat, stock account and agreement number; the buy fills into the
        // holding only with these filled in.
        HkTestApp.type(screen.findViewById(R.id.duifangxiwei_et), "000001");
        HkTestApp.type(screen.findViewById(R.id.duifangstockaccount_et), "0000000002");
        HkTestApp.type(screen.findViewById(R.id.agreementno_et), "1000088");
        HkTestApp.tap(screen.findViewById(R.id.submit_button));
        HkTestApp.clickDialog("确认");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.shown().contains("委托成功") && HkTestApp.held("9", "430047") == before + 100;
            }
        }));
    }

    /** Opens a preferred-share (NEEQ) order screen and fills code, the price, 100 shares and the counterparty's fields the page shows. */
    private static Activity neeqForm(String pageId, String price) throws Exception {
        Activity screen = HkTestApp.open(pageId, null);
        HkTestApp.type(screen.findViewById(R.id.code_et), "430047");
        final android.widget.Spinner account = (android.widget.Spinner) screen.findViewById(R.id.stockaccount_sp);
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return account.getSelectedItem() != null && account.getSelectedItem().toString().contains("N10001");
            }
        }));
        HkTestApp.type(screen.findViewById(R.id.price_et), price);
        HkTestApp.type(screen.findViewById(R.id.number_et), "100");
        // The counterparty fields are looked up by resource name and typed only where the page
        // shows them, so one form helper serves every preferred-share page.
        String[][] counterparty = {{"duifangxiwei_et", "000001"}, {"duifangstockaccount_et", "0000000002"}, {"agreementno_et", "1000088"}};
        for (String[] field : counterparty) {
            android.view.View view = screen.findViewById(screen.getResources().getIdentifier(field[0], "id", screen.getPackageName()));
            if (view.isShown()) {
                HkTestApp.type(view, field[1]);
            }
        }
        return screen;
    }

    /** A preferred-share (NEEQ) order at the price fills. */
    private static void neeqOrder(String pageId, long change) throws Exception {
        // Logs in, reads the holding and fixes the expected value before filling the form. For
        // example, a holding of 1000 with change -100 expects 900.
        HkTestApp.login("10001", "123456");
        final long before = HkTestApp.held("9", "430047");
        final long expected = before + change;
        Activity screen = neeqForm(pageId, price(0));
        HkTestApp.tap(screen.findViewById(R.id.submit_button));
        HkTestApp.clickDialog("确认");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.shown().contains("委托成功") && HkTestApp.held("9", "430047") == expected;
            }
        }));
    }

    @Test
    public void preferredSharesFixedPriceSellFillsFromTheHolding() throws Exception {
        // Sells pass -100 and buys pass +100, the 100 shares that neeqForm always types.
        neeqOrder("1-21-30-1-3", -100);
    }

    @Test
    public void preferredSharesMutualReportBuyFillsIntoTheHolding() throws Exception {
        neeqOrder("1-21-30-1-6", 100);
    }

    @Test
    public void preferredSharesDealConfirmBuyFillsIntoTheHolding() throws Exception {
        neeqOrder("1-21-30-1-4", 100);
    }

    @Test
    public void preferredSharesDealConfirmSellFillsFromTheHolding() throws Exception {
        neeqOrder("1-21-30-1-5", -100);
    }

    @Test
    public void preferredSharesMutualReportSellFillsFromTheHolding() throws Exception {
        neeqOrder("1-21-30-1-7", -100);
    }

    @Test
    public void preferredSharesMutualReportSellRefusesAZeroPriceWithDecimals() throws Exception {
        HkTestApp.login("10001", "123456");
        // The same form helper is used, but the price is "0.00", a zero written with decimals.
        Activity screen = neeqForm("1-21-30-1-7", "0.00");
        HkTestApp.tap(screen.findViewById(R.id.submit_button));
        // Waits a fixed time instead of polling, then requires the shown text to begin with the
        // toast entry for a zero price.
        HkTestApp.idle(200);
        assertTrue(HkTestApp.shown(), HkTestApp.shown().startsWith("toast=委托价格不能为0"));
    }

    /** Waits until a query page's list shows a row holding every text. */
    private static boolean listed(final Activity page, final String... texts) throws Exception {
        // Polls until some row contains every given text. While the list is null or empty the
        // condition stays false, and with no texts given any first row matches.
        return HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter rows = HkTestApp.list(page.getWindow().getDecorView());
                for (int i = 0; rows != null && i < rows.getCount(); i++) {
                    String row = HkTestApp.row(page.getWindow().getDecorView(), i);
                    boolean all = true;
                    for (String t : texts) {
                        // Each text is folded into all, so a row matches only if it contains every
                        // one of them.
                        all &= row.contains(t);
                    }
                    if (all) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void theMenusQueryPagesListTheDealTheHoldingAndThePreferredOrders() throws Exception {
        HkTestApp.login("10001", "123456");
        final long before = HkTestApp.held("9", "430047");
        final String at = price(0);
        // Sells 100 at the last price from the sell page, and the query pages below are checked
        // only after the holding has dropped.
        order(HkTestApp.open("1-21-30-11", null), at, "100");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.held("9", "430047") == before - 100;
            }
        }));
        StockShareMainActivity menu = HkTestApp.open("1-21-30", null);
        HkTestApp.tap(menu.findViewById(R.id.today_deal_ll));
        // Today's deals must list a row with the code, the sell side and the exact price string
        // used in the order.
        assertTrue(listed(follow(menu), "430047", "卖出", at));
        HkTestApp.tap(menu.findViewById(R.id.query_hold));
        // The holdings page must show the amount left after the sell.
        assertTrue(listed(follow(menu), "430047", String.valueOf(before - 100)));

        Activity preferred = HkTestApp.open("1-21-30-1-1", null);
        HkTestApp.tap(preferred.findViewById(R.id.entrust_query_ll));
        // The preferred menu's order query lists the same sell at the same price.
        assertTrue(listed(follow(preferred), "430047", "卖出", at));
    }

    @Test
    public void theMenusExplainButtonOpensTheHelpText() throws Exception {
        HkTestApp.login("10001", "123456");
        StockShareMainActivity menu = HkTestApp.open("1-21-30", null);
        // The explain button is found by its view tag, not by an id.
        HkTestApp.tap(menu.getWindow().getDecorView().findViewWithTag("head_text"));
        Activity help = follow(menu);
        assertTrue(HkTestApp.texts(help.getWindow().getDecorView()), HkTestApp.texts(help.getWindow().getDecorView()).contains("协议转让：需填写对方席位号"));
    }

    /** Types 60 into the code field and picks the first of its suggestions, which is not the list's last: the field names that stock. */
    private static void pickedSuggestionIsNamed(android.view.View code) throws Exception {
        HkTestApp.type(code, "60");
        String first = com.wellebex.winner.trade.TradeTestApp.pickFirstSuggestion((android.widget.AutoCompleteTextView) code);
        // Takes the text after the first '-' of the picked suggestion, so "A-B" gives "B"; without
        // a '-' the whole string is kept. It must equal the field's right-hand text.
        assertEquals(first.substring(first.indexOf('-') + 1), ((com.wellebex.winner.trade.views.TradeAutoCompleteTextView) code).getRightText());
    }

    @Test
    public void theLimitBuyFormTakesThePickedSuggestion() throws Exception {
        HkTestApp.login("10001", "123456");
        StockShareMainActivity menu = HkTestApp.open("1-21-30", null);
        HkTestApp.tap(menu.findViewById(R.id.xjmr_ll1));
        // The code field sits inside the order form of the limit buy screen's first tab page.
        pickedSuggestionIsNamed(HkTestApp.page(follow(menu), 0).findViewById(R.id.tradenormalentrustview).findViewById(R.id.code_et));
    }

    @Test
    public void theAgreedBuyTakesThePickedSuggestion() throws Exception {
        HkTestApp.login("10001", "123456");
        // The agreement buy page has its code field directly on the screen.
        pickedSuggestionIsNamed(HkTestApp.open("1-21-30-12", null).findViewById(R.id.code_et));
    }

    @Test
    public void theFixedPriceBuyTakesThePickedSuggestion() throws Exception {
        HkTestApp.login("10001", "123456");
        // The preferred fixed-price buy page, 1-21-30-1-2, has its code field directly on the
        // screen as well.
        pickedSuggestionIsNamed(HkTestApp.open("1-21-30-1-2", null).findViewById(R.id.code_et));
    }
}
