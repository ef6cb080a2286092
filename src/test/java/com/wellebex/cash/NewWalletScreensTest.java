package com.wellebex.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.cash.xinqianbao.NewWalletAgreementActivity;
import com.wellebex.cash.xinqianbao.NewWalletChangeActivity;
import com.wellebex.cash.xinqianbao.NewWalletProfitActivity;
import com.wellebex.cash.xinqianbao.NewWalletRetainQuotaActivity;
import com.wellebex.cash.xinqianbao.NewWalletSettingActivity;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * Cash product / new wallet screens from the app's start against the MACS stand-in, account 10001:
 * the history benefit (1-21-17-3, 28414) shows each day's income of the cash product's shares; the
 * wallet home's "change product" screen lists the other wallet products of the product list (7413);
 * the home's agreement page opens the product's agreement documents;
 * changing the wallet's product runs the opening checks (28952, 415, 7414): the fund account at the
 * product's company first (opened on the fund account page), then on to the product's agreement page.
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

    /**
     * The wallet's home (1-21-73-2), opened from the wallet entry (1-21-73-1) once the signing query
     * (7470) answered: the stand-in's accounts start with the cash product 970001, the wallet's first
     * product, signed.
     */
    static Activity home() throws Exception {
        Activity home = TradeTestApp.open("1-21-73-1", null);
        for (int i = 0; home == null && i < 300; i++) {
            home = TradeTestApp.next();
        }
        assertEquals(NewWalletProfitActivity.class, home.getClass());
        assertTrue(TradeTestApp.await(TradeTestApp.shows(home, "信金保货币A")));
        return home;
    }

    /** The home's title bar button 设置 (its tag head_text) opens the wallet settings. */
    static Activity settings(Activity home) throws Exception {
        TradeTestApp.tap(home.getWindow().getDecorView().findViewWithTag("head_text"));
        Activity settings = TradeTestApp.next();
        assertEquals(NewWalletSettingActivity.class, settings.getClass());
        return settings;
    }

    /**
     * The fund account at a company opened as a user does when the wallet's checks tell there is none:
     * the trade menu's 基金账户 (1-21-5-15) lists the companies, the company's 开户 is tapped and
     * confirmed (7418).
     */
    static void openFundAccount(String companyName) throws Exception {
        Activity accounts = TradeTestApp.open("1-21-5-15", null);
        View row = TradeTestApp.shownRow((android.widget.AbsListView) accounts.findViewById(android.R.id.list), companyName);
        assertTrue(TradeTestApp.click(row, "开户"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "开户申请已提交！".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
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
        TradeTestApp.tap(home.findViewById(R.id.new_rl));
        Activity change = TradeTestApp.next();
        assertEquals(NewWalletChangeActivity.class, change.getClass());
        assertTrue(TradeTestApp.texts(change.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(change, "天弘余额宝货币")));
    }

    @Test
    public void theHomesAgreementPageOpensTheProductsDocuments() throws Exception {
        TradeTestApp.tap(home().findViewById(R.id.new_agreement_iv_1));
        Activity agreement = TradeTestApp.next();
        assertEquals(NewWalletAgreementActivity.class, agreement.getClass());
        TradeTestApp.tap(agreement.findViewById(R.id.new_agreement_iv_1));
        Intent document = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.broker.example/agreement/970001/970001jjht.pdf", document.getStringExtra("url"));
        assertEquals("《基金合同》", document.getStringExtra("title_name"));
    }

    /** Waits for the wallet's agreement page (1-21-73-3) that the opening checks lead on to. */
    static Activity agreement() throws Exception {
        TradeTestApp.passSuitability(true);
        Activity agreement = null;
        for (int i = 0; i < 300 && (agreement == null || agreement.getClass() != NewWalletAgreementActivity.class); i++) {
            agreement = TradeTestApp.next();
        }
        assertEquals(TradeTestApp.showingDialogTexts(), NewWalletAgreementActivity.class, agreement == null ? null : agreement.getClass());
        return agreement;
    }

    static TradeTestApp.Condition tells(final String text) {
        return new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains(text);
            }
        };
    }

    /** The product picked on the home's change screen and registered (确定): the change screen. */
    private static Activity changeTo(String product) throws Exception {
        Activity home = home();
        // the product's limits (10610) that the home hands to the change screen
        assertTrue(TradeTestApp.await(TradeTestApp.shows(home, "单帐户每日限额1000000")));
        TradeTestApp.tap(home.findViewById(R.id.new_rl));
        Activity change = TradeTestApp.next();
        TradeTestApp.tapRow((android.widget.ListView) change.findViewById(R.id.new_chang_list), product);
        TradeTestApp.tap(change.findViewById(R.id.new_register_btn));
        TradeTestApp.clickDialog("确定");
        return change;
    }

    @Test
    public void changingTheProductChecksTheFundAccountThenLeadsToTheAgreement() throws Exception {
        final Activity change = changeTo("天弘余额宝货币");
        // the checks (28952, 415 with the client's rights, 7414): no fund account at the product's company (97) yet
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(tells("您尚未开通天弘余额宝货币基金的基金账户")));
        TradeTestApp.clickDialog("取消");
        openFundAccount("97基金管理公司");
        TradeTestApp.tap(change.findViewById(R.id.new_register_btn));
        TradeTestApp.clickDialog("确定");
        agreement();
    }

    /**
     * The reserve quota (1-21-73-5) that the changed product's agreement leads on to answers a quota that is
     * no number, a lone '.' typed on its keypad, with its notice instead of stopping the app.
     */
    @Test
    public void theReserveQuotaRefusesALonePoint() throws Exception {
        final Activity change = changeTo("天弘余额宝货币");
        // the fund account at the product's company (97) is opened first where the checks find none
        final String none = "您尚未开通天弘余额宝货币基金的基金账户";
        TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains(none) || TradeTestApp.showingDialogTexts().contains("继续交易")
                        || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        if (TradeTestApp.showingDialogTexts().contains(none)) {
            TradeTestApp.clickDialog("取消");
            openFundAccount("97基金管理公司");
            TradeTestApp.tap(change.findViewById(R.id.new_register_btn));
            TradeTestApp.clickDialog("确定");
        }
        Activity agreement = agreement();
        TradeTestApp.tap(agreement.findViewById(R.id.new_agree_ll));
        // the confirm button counts 10 s down before it takes a tap
        shadowOf(android.os.Looper.getMainLooper()).idleFor(11, java.util.concurrent.TimeUnit.SECONDS);
        TradeTestApp.tap(agreement.findViewById(R.id.new_determine));
        Activity quota = null;
        for (int i = 0; i < 300 && (quota == null || quota.getClass() != NewWalletRetainQuotaActivity.class); i++) {
            quota = TradeTestApp.next();
        }
        assertEquals(TradeTestApp.showingDialogTexts(), NewWalletRetainQuotaActivity.class, quota == null ? null : quota.getClass());
        TradeTestApp.type(quota, (android.widget.EditText) quota.findViewById(R.id.new_et), ".");
        TradeTestApp.tap(quota.findViewById(R.id.new_butt));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "请输入大于1元的保留额度".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }
}
