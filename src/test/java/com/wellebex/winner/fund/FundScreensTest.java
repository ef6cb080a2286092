/*
 * Exercises the off-exchange fund order screens after setUp logs in account 10002. Static helpers
 * query the counter directly: cash reads usable balance, holding and shares read one column of a
 * fund's holding row, and purchase places a subscription and returns its order number. Several
 * tests seed a holding with purchase before opening a page. fill opens an order page, types the
 * code, waits for the fund name and optionally types the amount. Each test then taps OK, answers
 * the confirm dialog, and checks both the result dialog and the counter's state.
 */
package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.FundHoldingQuery;
import com.wellebex.armo.sdk.common.busi.fund.FundTransactionRequest;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.winner.trade.TradeTestApp;
import com.wellebex.winner.trade.request.TradePackets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Off-exchange fund screens from the app's start, 10002 against the MACS stand-in: subscription
 * (1-21-5-1), redemption (1-21-5-3), dividend method (1-21-5-4), today's applications (1-21-5-7),
 * conversion (1-21-5-12), the fund companies where an account can still be opened (1-21-5-15) and the
 * account opening (1-21-5-15-1) from the client's data (415).
 */
@RunWith(RobolectricTestRunner.class)
public class FundScreensTest {
    private AccountInfo account;

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        account = TradeTestApp.login("10002", "888888");
    }

    /**
     * Read fresh from the counter on each call, so before and after values around an order show
     * its effect.
     */
    static double cash() throws Exception {
        return TradeTestApp.balance("enable_balance");
    }

    /**
     * Returns the requested column from the holding row whose fund_code equals code; shares below
     * treats a null result as no holding.
     */
    static String holding(String code, String column) throws Exception {
        FundHoldingQuery list = new FundHoldingQuery(TradeTestApp.call(new FundHoldingQuery()).getMessageBody());
        return TradeTestApp.find(list, "fund_code", code, column);
    }

    /**
     * A fund not yet held counts as zero shares, so before and after comparisons still work for a
     * first purchase.
     */
    static double shares(String code) throws Exception {
        String s = holding(code, "current_share");
        return s == null ? 0 : Double.parseDouble(s);
    }

    /**
     * Places a subscription through the API, skipping the screen, and fails the test unless the
     * return code is 0; the reply's entrust_no is returned.
     */
    static String purchase(String code, String balance) throws Exception {
        FundTransactionRequest purchase = new FundTransactionRequest();
        purchase.setFundCode(code);
        purchase.setBalance(balance);
        com.wellebex.armo.sdk.interfaces.event.INetworkEvent reply = TradeTestApp.call(purchase);
        assertEquals(0, reply.getReturnCode());
        return new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(reply.getMessageBody()).getStringValue("entrust_no");
    }


    /**
     * Condition for TradeTestApp.await: it is met once any showing dialog's text contains the
     * given text.
     */
    static TradeTestApp.Condition dialogSays(final String text) {
        return new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains(text);
            }
        };
    }

    /** Opens a fund order page and enters the code (its name shows) and the value. */
    private static Activity fill(String page, String code, String name, String value) throws Exception {
        // The code is typed first because the name only appears after the page looks the code up.
        // The wait accepts the name either in the fund_name field or anywhere in the window's
        // text.
        final Activity screen = TradeTestApp.open(page, null);
        TradeTestApp.type(screen, (EditText) screen.findViewById(R.id.fund_code), code);
        final String want = name;
        // On timeout, the assertion message carries the window and dialog texts.
        assertTrue(TradeTestApp.texts(screen.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(new TradeTestApp.Condition() {
                    public boolean met() {
                        return want.contentEquals(((EditText) screen.findViewById(R.id.fund_name)).getText())
                                || TradeTestApp.texts(screen.getWindow().getDecorView()).contains(want);
                    }
                }));
        // the e-agreement signing state (28594) is answered: no refusal on opening
        assertTrue(TradeTestApp.dialogTexts(), !TradeTestApp.dialogTexts().contains("不支持的业务功能"));
        // Pages with no amount, such as the dividend setting, pass null to skip the balance field.
        if (value != null) {
            TradeTestApp.type(screen, (EditText) screen.findViewById(R.id.balance), value);
        }
        return screen;
    }

    @Test
    public void subscriptionTakesTheCash() throws Exception {
        double before = cash();
        Activity page = fill("1-21-5-1", "000001", "华夏成长混合", "1000");
        TradeTestApp.tap(page.findViewById(R.id.fund_ok_button));
        TradeTestApp.idle(300);
        // A risk-level notice may come first. It is dismissed only when present, so the next 确认
        // reaches the order's own confirm dialog.
        if (TradeTestApp.showingDialogTexts().contains("风险等级")) {
            TradeTestApp.clickDialog("确定");
            TradeTestApp.idle(300);
        }
        TradeTestApp.clickDialog("确认");
        // 10002 is conservative, the fund medium-risk: the user goes on past the notice and signs the warning
        String seen = TradeTestApp.passSuitability(true);
        // the notice and the warning name the fund; the warning's sentence ends once
        assertTrue(seen, seen.contains("产品名称：华夏成长混合"));
        assertTrue(seen, seen.contains("[产品或服务不适当警示：华夏成长混合的风险等级为中风险，与您的风险承受能力等级保守型不匹配， 该项投资可能导致高出您/贵机构自身承受能力的损失。]"));
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(dialogSays("基金认购已提交")));
        // The 1000 subscription must lower usable cash by exactly that amount, within 0.001.
        assertEquals(before - 1000, cash(), 0.001);
    }

    @Test
    public void dividendMethodIsSetOnTheScreen() throws Exception {
        purchase("000001", "500");
        // the other method than the held one: "0" reinvest, "1" cash
        String want = "0".equals(holding("000001", "dividend_method")) ? "1" : "0";
        Activity page = fill("1-21-5-4", "000001", "华夏成长混合", null);
        // The reinvest button is tapped for 0 and the cash button for 1, keeping the screen choice
        // in step with want.
        TradeTestApp.tap(page.findViewById("0".equals(want) ? R.id.fenhong_touzi_rb : R.id.fenhong_xianjin_rb));
        TradeTestApp.tap(page.findViewById(R.id.fund_ok_button));
        TradeTestApp.idle(300);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(dialogSays("基金分红设置成功")));
        assertEquals(want, holding("000001", "dividend_method"));
    }

    @Test
    public void dividendMethodLeftUnpickedIsConfirmedAsTheCashThatIsSent() throws Exception {
        purchase("000001", "500");
        Activity page = fill("1-21-5-4", "000001", "华夏成长混合", null);
        // neither method picked: the dialog names the method the order carries ("1" cash)
        TradeTestApp.tap(page.findViewById(R.id.fund_ok_button));
        TradeTestApp.idle(300);
        // With no button tapped, the confirm dialog must already say cash dividend, and afterwards
        // the holding must read 1, so the dialog matches what is sent.
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.showingDialogTexts().contains("[分红方式][现金分红]"));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(dialogSays("基金分红设置成功")));
        assertEquals("1", holding("000001", "dividend_method"));
    }

    @Test
    public void redemptionOnTheScreenReturnsTheMoney() throws Exception {
        purchase("000001", "1000");
        // Shares are read after the purchase so the amount shown on the page can be matched. They
        // are formatted to two decimals in the US locale, which keeps the decimal point a dot.
        double held = shares("000001");
        double before = cash();
        Activity page = fill("1-21-5-3", "000001", "华夏成长混合", "300");
        // the fund's redeemable shares (7411) show as 可用份额
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()), TradeTestApp.await(
                TradeTestApp.shows(page, String.format(java.util.Locale.US, "%.2f", held))));
        TradeTestApp.tap(page.findViewById(R.id.fund_ok_button));
        TradeTestApp.idle(300);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(dialogSays("基金赎回已提交")));
        assertEquals(held - 300, shares("000001"), 0.001);
        // Worked example: 300 shares redeemed at the net value 1.25 return 375 in cash, while
        // shares fall by 300.
        assertEquals(before + 300 * 1.25, cash(), 0.001);
    }

    @Test
    public void todaysApplicationsListTheDaysPurchase() throws Exception {
        purchase("110022", "612.34");
        Activity page = TradeTestApp.open("1-21-5-7", null);
        final android.widget.ListView list = (android.widget.ListView) page.findViewById(android.R.id.list);
        // The list fills through an adapter after a query, so the wait checks for an adapter
        // before reading rows. The row is matched by the fund's name, not its code.
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return list.getAdapter() != null && TradeTestApp.rows(list).contains("易方达消费行业");
            }
        }));
    }

    @Test
    public void conversionOnTheScreenMovesTheValue() throws Exception {
        purchase("000001", "1000");
        double out = shares("000001");
        double in = shares("110022");
        final Activity page = TradeTestApp.open("1-21-5-12", null);
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.outcode_et), "000001");
        // the transfer-out fund's shares (7411, which also gives its company for the order) show as 可转份额
        final String held = String.format(java.util.Locale.US, "%.2f", out);
        // Typing the out code triggers the holding query. The available field must equal the
        // shares read earlier, to two decimals, before the in code is typed.
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return held.contentEquals(((android.widget.TextView) page.findViewById(R.id.availableamount_et)).getText());
            }
        }));
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.incode_et), "110022");
        // A fixed idle gives the in-fund lookup time to finish before the amount is typed.
        TradeTestApp.idle(1000);
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.amount_et), "100");
        TradeTestApp.tap(page.findViewById(R.id.submit_button));
        TradeTestApp.idle(300);
        // The confirm label differs between dialogs, so 确认 is clicked when the dialog shows it and
        // 确定 otherwise.
        TradeTestApp.clickDialog(TradeTestApp.showingDialogTexts().contains("[确认]") ? "确认" : "确定");
        // the counter takes the conversion only with the transfer-out fund's company
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(dialogSays("委托成功")));
        // the value moves at the net values: 100 x 1.25 out, in at 2.00
        assertEquals(out - 100, shares("000001"), 0.001);
        // Worked example: 100 out shares at 1.25 are worth 125, and 125 / 2.00 gives 62.5 in
        // shares.
        assertEquals(in + 62.5, shares("110022"), 0.001);
    }

    @Test
    public void accountsListTheCompaniesStillToOpen() throws Exception {
        // Company 97 must show before the test checks that 98 is absent, so an unloaded list
        // cannot pass the absence check.
        Activity page = TradeTestApp.open("1-21-5-15", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(page, "97基金管理公司")));
        // the account opened at company 98 (the stand-in's default) is not offered again
        assertFalse(TradeTestApp.texts(page.getWindow().getDecorView()).contains("98基金管理公司"));
    }

    @Test
    public void accountOpeningTakesTheClientsDataAndOpensTheChosenCompany() throws Exception {
        final Activity page = TradeTestApp.open("1-21-5-15-1", null);
        final Spinner companies = (Spinner) page.findViewById(R.id.register_department_spinner);
        // the client's name and id from the client info (415), the companies from 7417
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(new TradeTestApp.Condition() {
                    // The wait needs both the client name filled and more than one company entry,
                    // because setSelection(1) below needs a second entry.
                    public boolean met() {
                        return "李四".contentEquals(((EditText) page.findViewById(R.id.client_number_et)).getText())
                                && companies.getAdapter() != null && companies.getAdapter().getCount() > 1;
                    }
                }));
        assertEquals("330106199002022345", ((EditText) page.findViewById(R.id.id_number_et)).getText().toString());
        companies.setSelection(1);
        // The first two characters of the selected label are taken as the company code that is
        // looked up in the accounts query.
        String company = companies.getSelectedItem().toString().substring(0, 2);
        TradeTestApp.tap(page.findViewById(R.id.fund_ok_button));
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(dialogSays("基金开户成功")));
        // The accounts query 7414 is called directly, and the chosen company's row must carry
        // holder_status 0.
        DatasetBizPacket accounts = new DatasetBizPacket(TradeTestApp.call(TradePackets.packet(TradePackets.SUB_NORMAL, 7414)).getMessageBody());
        assertEquals("0", TradeTestApp.find(accounts, "fund_company", company, "holder_status"));
    }
}
