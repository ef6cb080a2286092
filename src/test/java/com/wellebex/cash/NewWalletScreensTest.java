package com.wellebex.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.FundActionRequest;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.cash.xinqianbao.NewWalletAgreementActivity;
import com.wellebex.cash.xinqianbao.NewWalletChangeActivity;
import com.wellebex.cash.xinqianbao.NewWalletOpenUpActivity;
import com.wellebex.cash.xinqianbao.NewWalletProfitActivity;
import com.wellebex.cash.xinqianbao.NewWalletRetainQuotaActivity;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Cash product / new wallet screens from the app's start against the MACS stand-in, account 10001:
 * the history benefit (1-21-17-3, 28414) shows each day's income of the cash product's shares; the
 * wallet home's "change product" screen lists the other wallet products of the product list (7413);
 * the home's agreement page opens the product's agreement documents;
 * changing the wallet's product runs the opening checks (28952, 415, 7414): the fund account at the
 * product's company first, then on to the product's agreement page; unsigned, the wallet entry opens
 * the opening page, whose product list waits for each product's yield records (HTTP
 * /prod/fund/net/query) and whose 开通 runs the same checks on to the agreement page; the signed agreement
 * leads to the reserve quota, which opens the wallet (10478) with the quota that the home's settings show (10481).
 */
@RunWith(RobolectricTestRunner.class)
public class NewWalletScreensTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }


    @Test
    public void historyBenefitShowsTheDailyIncomeOfTheShares() throws Exception {
        DatasetBizPacket query = new DatasetBizPacket(103, 7472);
        query.setStringValue("fund_code", "970001");
        double shares = Double.parseDouble(new DatasetBizPacket(TradeTestApp.call(query).getMessageBody()).getStringValue("enable_sell"));
        // income per 10,000 shares 0.6521 (the product's 28494)
        String income = String.format(Locale.US, "%.2f", shares * 0.6521 / 10000);
        Activity page = TradeTestApp.open("1-21-17-3", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(page, "信金保货币A")) && TradeTestApp.await(TradeTestApp.shows(page, income)));
    }

    /** The signed wallet's home (1-21-73-2), opened from the wallet entry once the signing query (7470) answered. */
    static Activity home() throws Exception {
        DatasetBizPacket sign = new DatasetBizPacket(103, 7475);
        sign.setStringValue("fund_code", "970001");
        sign.setStringValue("ofcash_status", "0");
        assertEquals(0, TradeTestApp.call(sign).getReturnCode());
        Activity home = TradeTestApp.open("1-21-73-1", null);
        for (int i = 0; home == null && i < 200; i++) {
            home = TradeTestApp.next();
        }
        assertTrue(TradeTestApp.await(TradeTestApp.shows(home, "信金保货币A")));
        return home;
    }

    /** The wallet home shows the last day's income of the shares held (7452). */
    @Test
    public void theHomeShowsTheWalletsIncome() throws Exception {
        DatasetBizPacket query = new DatasetBizPacket(103, 7472);
        query.setStringValue("fund_code", "970001");
        double shares = Double.parseDouble(new DatasetBizPacket(TradeTestApp.call(query).getMessageBody()).getStringValue("enable_sell"));
        final String income = String.format(Locale.US, "%.2f", shares * 0.6521 / 10000);
        final Activity home = home();
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return income.contentEquals(((android.widget.TextView) home.findViewById(R.id.new_income_text)).getText());
            }
        }));
    }

    @Test
    public void changeProductListsTheOtherWalletProducts() throws Exception {
        Activity home = home();
        // the product's limits (10610) that the home hands to the change screen
        assertTrue(TradeTestApp.await(TradeTestApp.shows(home, "单帐户每日限额1000000")));
        home.findViewById(R.id.new_rl).performClick();
        Activity change = TradeTestApp.next();
        assertEquals(NewWalletChangeActivity.class, change.getClass());
        assertTrue(TradeTestApp.texts(change.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(change, "天弘余额宝货币")));
    }

    @Test
    public void theHomesAgreementPageOpensTheProductsDocuments() throws Exception {
        home().findViewById(R.id.new_agreement_iv_1).performClick();
        Activity agreement = TradeTestApp.next();
        assertEquals(NewWalletAgreementActivity.class, agreement.getClass());
        agreement.findViewById(R.id.new_agreement_iv_1).performClick();
        Intent document = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.broker.example/agreement/970001/970001jjht.pdf", document.getStringExtra("url"));
        assertEquals("《基金合同》", document.getStringExtra("title_name"));
    }

    @Test
    public void changingTheProductChecksTheFundAccountThenLeadsToTheAgreement() throws Exception {
        Activity home = home();
        // the product's limits (10610) that the home hands to the change screen
        assertTrue(TradeTestApp.await(TradeTestApp.shows(home, "单帐户每日限额1000000")));
        home.findViewById(R.id.new_rl).performClick();
        final Activity change = TradeTestApp.next();
        assertTrue(TradeTestApp.await(TradeTestApp.shows(change, "天弘余额宝货币")));
        android.widget.ListView list = (android.widget.ListView) change.findViewById(R.id.new_chang_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        change.findViewById(R.id.new_register_btn).performClick();
        TradeTestApp.clickDialog("确定");
        // the checks (28952, 415 with the client's rights, 7414): no fund account at the product's company (97) yet
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("您尚未开通天弘余额宝货币基金的基金账户");
            }
        }));
        TradeTestApp.clickDialog("取消");
        // the account at company 97 opened as the account opening page sends it (7418)
        FundActionRequest open = new FundActionRequest();
        open.setFundCompany("97");
        assertEquals(0, TradeTestApp.call(open).getReturnCode());
        change.findViewById(R.id.new_register_btn).performClick();
        TradeTestApp.clickDialog("确定");
        TradeTestApp.passSuitability(true);
        Activity agreement = null;
        for (int i = 0; i < 300 && (agreement == null || agreement.getClass() != NewWalletAgreementActivity.class); i++) {
            agreement = TradeTestApp.next();
        }
        assertEquals(TradeTestApp.showingDialogTexts(), NewWalletAgreementActivity.class, agreement == null ? null : agreement.getClass());
    }

    @Test
    public void theOpeningPageListsTheProductsAndOpensTheWalletThroughTheAgreementAndQuota() throws Exception {
        // the cash product's signing cancelled (7475, status 4): the wallet entry opens the opening page
        DatasetBizPacket cancel = new DatasetBizPacket(103, 7475);
        cancel.setStringValue("fund_code", "970001");
        cancel.setStringValue("ofcash_status", "4");
        assertEquals(0, TradeTestApp.call(cancel).getReturnCode());
        // a fund account at the products' company 97 (7418)
        FundActionRequest open = new FundActionRequest();
        open.setFundCompany("97");
        assertEquals(0, TradeTestApp.call(open).getReturnCode());
        Activity page = TradeTestApp.open("1-21-73-1", null);
        for (int i = 0; page == null && i < 200; i++) {
            page = TradeTestApp.next();
        }
        assertEquals(NewWalletOpenUpActivity.class, page.getClass());
        // the configured cash fund's (000198) records: its yield 4.200% a year, 10,000 shares earn 1.1507 a day
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()),
                TradeTestApp.await(TradeTestApp.shows(page, "天弘余额宝货币")) && TradeTestApp.await(TradeTestApp.shows(page, "1.1507")));
        android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.new_wallet_open_list_view);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // 开通: the checks (28952, 415, 7414 with the account at company 97 opened) lead on to the agreement
        page.findViewById(R.id.new_open_register_btn).performClick();
        TradeTestApp.passSuitability(true);
        Activity agreement = null;
        for (int i = 0; i < 300 && (agreement == null || agreement.getClass() != NewWalletAgreementActivity.class); i++) {
            agreement = TradeTestApp.next();
        }
        assertEquals(TradeTestApp.showingDialogTexts(), NewWalletAgreementActivity.class, agreement == null ? null : agreement.getClass());
        // the signed agreement leads to the reserve quota, which opens the wallet (10478) with the quota the settings show (10481)
        agreement.findViewById(R.id.new_agree_ll).performClick();
        // the confirm button counts 10 s down before it takes a tap
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        agreement.findViewById(R.id.new_determine).performClick();
        Activity quota = TradeTestApp.next();
        assertEquals(NewWalletRetainQuotaActivity.class, quota.getClass());
        ((EditText) quota.findViewById(R.id.new_et)).setText("3000");
        quota.findViewById(R.id.new_butt).performClick();
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                EntrustRequest shown = new EntrustRequest(TradeTestApp.call(new EntrustRequest(103, 10481)).getMessageBody());
                return "3000.00".equals(shown.getStringValue("prodcash_balance"));
            }
        }));
        // the wallet home's header button 设置 (its tag head_text) opens the settings, which show the kept amount (10481)
        ((NewWalletProfitActivity) home()).onHeaderClick("head_text");
        final Activity settings = TradeTestApp.next();
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "3000.00".equals(((android.widget.TextView) settings.findViewById(R.id.new_setting_quota_tv)).getText().toString());
            }
        }));
    }
}
