package com.wellebex.trade.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.bond.BondPage;
import com.wellebex.trade.general.bond.BondRepurchasePage;
import com.wellebex.trade.general.bond.NationalDebtActivity;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.trade.StockTradeTest;
import com.wellebex.winner.trade.TradeTestApp;
import com.wellebex.winner.trade.biz.stock.HsTradeMainActivity;
import com.wellebex.winner.trade.views.entrustview.HsNewTradeNormalEntrustView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Treasury reverse repo (page 1-21-65 and its order page 1-21-65-1) under the real app against
 * the MACS stand-in, account 10002: lending 1000 yuan on the Shenzhen one-day repo takes the
 * money from the account; a Shanghai loan that is no multiple of 100000 yuan is refused on the
 * screen; a rate of four decimals is rounded half up, and after a loan above the cash is refused
 * the page sends the next one.
 * The bond repo page 1-21-67-1 (债券逆回购, BondPage) shows a repo's rate from the quote
 * and lends through a sell of repo units (Shenzhen 张 of 100 yuan): the cash drops by the amount
 * and the order shows in today's orders; a Shanghai repo (手 of 1000 yuan) above the cash is refused.
 * Borrowing on the 债券回购 tab (1-21-67-2): account 10002 holds no pledged standard bonds and is
 * refused; account 10001 (200000 yuan of them in the stand-in) borrows within them, the money comes
 * into the cash and the bonds drop, and a borrow above what is left is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BondJobsTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10002", "888888");
    }

    private static double cash() throws Exception {
        return TradeTestApp.balance("current_balance");
    }

    /** Types the amount at the rate already typed, taps the submit button and confirms (确认). */
    private static void lend(NationalDebtActivity page, String amount) throws Exception {
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.amount_et), amount);
        TradeTestApp.tap(page.findViewById(R.id.submit_btn));
        TradeTestApp.idle(300);
        TradeTestApp.clickDialog("确认");
    }

    private static void awaitCash(final double expected) throws Exception {
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return cash() == expected;
            }
        }));
    }

    /** Opens the repo list, picks the market tab, and opens the order page of its first row. */
    private static NationalDebtActivity order(int tab) throws Exception {
        Activity list = TradeTestApp.open("1-21-65", null);
        // the market tabs ("沪市(10万起)", "深市(1千起)") are the indicator's radio buttons
        TradeTestApp.tap(((RadioGroup) list.findViewById(R.id.indicator).findViewById(R.id.rg_nav_content)).getChildAt(tab));
        TradeTestApp.idle(100);
        ListView rows = (ListView) list.findViewById(R.id.lv_nationaldebt_debt);
        assertEquals(9, rows.getAdapter().getCount());
        // the first term of the market: one day (GC001 in Shanghai, R-001 in Shenzhen)
        TradeTestApp.tapRow(rows, tab == 0 ? "204001" : "131810");
        Intent started = shadowOf(list).getNextStartedActivity();
        NationalDebtActivity page = Robolectric.buildActivity(NationalDebtActivity.class, started).setup().visible().get();
        TradeTestApp.idle(300);
        return page;
    }

    @Test
    public void lendingOnTheShenzhenRepoTakesTheMoneyFromTheAccount() throws Exception {
        NationalDebtActivity page = order(1);
        final double before = cash();
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.price_et), "2.500");
        lend(page, "1000");
        awaitCash(before - 1000);
    }

    /** The order page's 说明 opens the trade web page on the repo help the app bundles. */
    @Test
    public void theOrderPagesExplanationShowsTheBundledRepoHelp() throws Exception {
        NationalDebtActivity page = order(1);
        TradeTestApp.tap(page.findViewById(R.id.notice));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(com.wellebex.winner.trade.base.TradeHtmlActivity.class.getName(), opened.getComponent().getClassName());
        Activity help = Robolectric.buildActivity(com.wellebex.winner.trade.base.TradeHtmlActivity.class, opened).setup().get();
        assertTrue(com.wellebex.main.StartApp.texts(help).contains("说明"));
        String url = shadowOf((android.webkit.WebView) help.findViewById(com.wellebex.winner.trade.R.id.help_contents)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        java.io.InputStream in = help.getAssets().open(url.substring("file:///android_asset/".length()));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        in.close();
        String html = out.toString("UTF-8");
        assertTrue(html, html.contains("<title>国债逆回购说明</title>") && html.contains("深市以1000元起借"));
    }

    @Test
    public void aShanghaiLoanThatIsNoMultipleOf100000IsRefused() throws Exception {
        NationalDebtActivity page = order(0);
        double before = cash();
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.price_et), "2.500");
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.amount_et), "150000");
        TradeTestApp.tap(page.findViewById(R.id.submit_btn));
        TradeTestApp.idle(300);
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("10万元的整数倍"));
        assertEquals(before, cash(), 0.001);
    }

    /** A rate of four decimals is rounded half up to three once the user moves on to the amount. */
    @Test
    public void aRateOfFourDecimalsIsRoundedHalfUp() throws Exception {
        NationalDebtActivity page = order(1);
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.price_et), "2.3455");
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.amount_et), "1000");
        assertEquals("2.346", ((EditText) page.findViewById(R.id.price_et)).getText().toString());
    }

    /** After a loan above the cash is refused and its dialog cancelled, the page sends the next order. */
    @Test
    public void afterARefusedLoanTheNextOrderIsSent() throws Exception {
        NationalDebtActivity page = order(1);
        final double before = cash();
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.price_et), "2.500");
        lend(page, String.valueOf(((long) (before / 1000) + 100) * 1000));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("重新提交");
            }
        }));
        TradeTestApp.clickDialog("取消");
        lend(page, "1000");
        awaitCash(before - 1000);
    }

    /** Opens the bond repo page on its tab (1-21-67-1 lending, 1-21-67-2 borrowing) and types the code. */
    private static TabPage repo(String pageId, int tab, String code) throws Exception {
        HsTradeMainActivity main = TradeTestApp.open(pageId, null);
        assertEquals(tab, ((TabViewPager) main.findViewById(R.id.tab_pager)).getCurrentItem());
        TabPage page = StockTradeTest.tabs(main).get(tab);
        StockTradeTest.typeCode(page, code);
        return page;
    }

    @Test
    public void aReverseRepoLendsTheMoneyAtTheQuotedRate() throws Exception {
        TabPage page = repo("1-21-67-1", 0, "131810");
        assertTrue(page instanceof BondPage);
        final HsNewTradeNormalEntrustView form = (HsNewTradeNormalEntrustView) page.findViewById(R.id.tradenormalentrustview);
        // the lending page fills in the day's average rate of the quote (the stand-in trades the
        // day at the mean of the open and the last rate), with the three decimals of a repo rate
        QuoteBook.Stock quote = MacsServer.get().getBook().get("131810");
        assertEquals(String.format(Locale.US, "%.3f", (quote.today()[1] + quote.last()) / 2.0 / QuoteBook.UNIT), form.getPrice());
        final double before = cash();
        // 可逆: what the cash can lend, in 张 of 100 yuan, whole lots of 10 张
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return String.valueOf((long) (before / 100) / 10 * 10).equals(form.getEnableAmount());
            }
        }));
        amount(page, "10");
        TradeTestApp.tap(page.findViewById(R.id.trade_ok_btn));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托成功");
            }
        }));
        assertEquals(before - 1000, cash(), 0.001);
        assertEquals("131810/2/10", lastOrder());
    }

    @Test
    public void aShanghaiRepoAboveTheCashIsRefused() throws Exception {
        TabPage page = repo("1-21-67", 0, "204001");
        double before = cash();
        amount(page, String.valueOf((long) (before / 1000) + 100));
        TradeTestApp.tap(page.findViewById(R.id.trade_ok_btn));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("可用资金不足");
            }
        }));
        assertEquals(before, cash(), 0.001);
    }

    /** Types the amount over the tab's amount field with the page's keypad. */
    private static void amount(TabPage page, String amount) throws Exception {
        TradeTestApp.keys(TradeTestApp.keypad((Activity) page.getContext(), (EditText) page.findViewById(R.id.amount_et)), amount, true);
    }

    /** The last of today's orders, as code/bs/amount. */
    private static String lastOrder() throws Exception {
        DatasetBizPacket orders = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 401)).getMessageBody());
        orders.rewind();
        String last = null;
        while (orders.moveToNext()) {
            last = orders.getStringValue("stock_code") + "/" + orders.getStringValue("entrust_bs") + "/" + orders.getStringValue("entrust_amount");
        }
        return last;
    }

    /** On a fresh 债券回购 tab showing 可融 enable (手 of GC001), borrows the amount and awaits the answer. */
    private static void borrow(final String enable, String amount, final String answer) throws Exception {
        TabPage page = repo("1-21-67-2", 1, "204001");
        assertTrue(page instanceof BondRepurchasePage);
        final HsNewTradeNormalEntrustView form = (HsNewTradeNormalEntrustView) page.findViewById(R.id.tradenormalentrustview);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return enable.equals(form.getEnableAmount());
            }
        }));
        amount(page, amount);
        TradeTestApp.tap(page.findViewById(R.id.trade_ok_btn));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains(answer);
            }
        }));
    }

    @Test
    public void borrowingIsHeldToThePledgedStandardBonds() throws Exception {
        // 10002 holds no standard bonds: 可融 0, a borrow is refused
        double before = cash();
        borrow("0", "100", "可用标准券不足");
        assertEquals(before, cash(), 0.001);
        TradeTestApp.clickDialog("取消");
        // 10001's 200000 yuan of them raise 200 手 of 1000 yuan; 100 手 borrowed bring 100000 in
        TradeTestApp.login("10001", "123456");
        before = cash();
        borrow("200", "100", "委托成功");
        assertEquals(before + 100000, cash(), 0.001);
        assertEquals("204001/1/100", lastOrder());
        // 100 手 are left: 200 are refused, the cash stays
        borrow("100", "200", "可用标准券不足");
        assertEquals(before + 100000, cash(), 0.001);
    }
}
