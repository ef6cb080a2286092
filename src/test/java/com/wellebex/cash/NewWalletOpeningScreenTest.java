package com.wellebex.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.cash.xinqianbao.NewWalletOpenUpActivity;
import com.wellebex.cash.xinqianbao.NewWalletProfitActivity;
import com.wellebex.cash.xinqianbao.NewWalletRetainQuotaActivity;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.stub.macs.TradeDesk;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Opening the new wallet from the app's start, account 10001: 注销新钱包 on the settings cancels the
 * signed product (7476); the wallet entry then opens the opening page, whose product list waits for each
 * product's yield records (HTTP /prod/fund/net/query) and whose 开通 runs the checks (28952, 415, 7414)
 * on to the agreement page; the signed agreement leads to the reserve quota, which opens the wallet
 * (10478) on its home with the quota that the settings show (10481). The signings (7470) also list the
 * wallet's other product 000198 with a signing not in force (status 1): a wallet product, so 开通 asks
 * no cancel first. A class of its own: the stand-in's state lasts for the tests of one class, and this
 * test leaves the cash product cancelled and the fund account at company 97 opened.
 */
@RunWith(RobolectricTestRunner.class)
public class NewWalletOpeningScreenTest {
    private TradeDesk.Service signings;

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
        signings = TradeDesk.service(103, 7470);
        TradeDesk.register(103, 7470, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                DefaultDataset ds = (DefaultDataset) signings.answer(req, desk);
                if (TradeDesk.str(req, "fund_code").length() == 0) {
                    TradeDesk.row(ds, "000198", "97", "1", "0", "A10001", "T10001", "1", "0", "0", "R10001", "0");
                }
                return ds;
            }
        });
    }

    @After
    public void tearDown() {
        TradeDesk.register(103, 7470, signings);
    }

    @Test
    public void theOpeningPageListsTheProductsAndOpensTheWalletThroughTheAgreementAndQuota() throws Exception {
        Activity settings = NewWalletScreensTest.settings(NewWalletScreensTest.home());
        TradeTestApp.tap(settings.findViewById(R.id.new_cancellation));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(NewWalletScreensTest.tells("注销成功")));
        // the success notice closes by itself and the wallet entry opens again
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Activity page = null;
        for (int i = 0; page == null && i < 300; i++) {
            page = TradeTestApp.next();
        }
        assertEquals(NewWalletOpenUpActivity.class, page.getClass());
        // the configured cash fund's (000198) records: its yield 4.200% a year
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()),
                TradeTestApp.await(TradeTestApp.shows(page, "天弘余额宝货币")) && TradeTestApp.await(TradeTestApp.shows(page, "4.2%")));
        TradeTestApp.tapRow((android.widget.ListView) page.findViewById(R.id.new_wallet_open_list_view), "天弘余额宝货币");
        // 开通: the checks (28952, 415, 7414) find no fund account at the products' company 97
        TradeTestApp.tap(page.findViewById(R.id.new_open_register_btn));
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(NewWalletScreensTest.tells("您尚未开通天弘余额宝货币基金的基金账户")));
        TradeTestApp.clickDialog("取消");
        NewWalletScreensTest.openFundAccount("97基金管理公司");
        // with the account opened they lead on to the agreement
        TradeTestApp.tap(page.findViewById(R.id.new_open_register_btn));
        Activity agreement = NewWalletScreensTest.agreement();
        // the signed agreement leads to the reserve quota, which opens the wallet (10478)
        TradeTestApp.tap(agreement.findViewById(R.id.new_agree_ll));
        // the confirm button counts 10 s down before it takes a tap
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        TradeTestApp.tap(agreement.findViewById(R.id.new_determine));
        Activity quota = TradeTestApp.next();
        assertEquals(NewWalletRetainQuotaActivity.class, quota.getClass());
        TradeTestApp.type(quota, (EditText) quota.findViewById(R.id.new_et), "3000");
        TradeTestApp.tap(quota.findViewById(R.id.new_butt));
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(NewWalletScreensTest.tells("开通成功")));
        // the success notice closes by itself on the wallet's home, now on the product opened
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Activity home = TradeTestApp.next();
        assertEquals(NewWalletProfitActivity.class, home.getClass());
        assertTrue(TradeTestApp.texts(home.getWindow().getDecorView()), TradeTestApp.await(TradeTestApp.shows(home, "天弘余额宝货币")));
        // its settings show the kept amount (10481)
        final Activity shown = NewWalletScreensTest.settings(home);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "3000.00".equals(((android.widget.TextView) shown.findViewById(R.id.new_setting_quota_tv)).getText().toString());
            }
        }));
    }

    /** The page the wallet entry (1-21-73-1) opens once the signing query (7470) answered. */
    private static Activity entry() throws Exception {
        Activity page = TradeTestApp.open("1-21-73-1", null);
        for (int i = 0; page == null && i < 300; i++) {
            page = TradeTestApp.next();
        }
        return page;
    }

    /** Account 10002 with the wallet on 000001 alone: the yield records come for the cash fund 000198, and the list still shows. */
    @Test
    public void theListShowsWhenNoYieldRecordMatchesAProduct() throws Exception {
        String products = AppConfigManager.getInstance().getParamConfig().getString("cash_financial_product");
        AppConfigManager.getInstance().getParamConfig().setValue("cash_financial_product", "cash:970001;wallet:000001");
        try {
            TradeTestApp.login("10002", "888888");
            Activity page = entry();
            assertEquals(NewWalletOpenUpActivity.class, page.getClass());
            assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()), TradeTestApp.await(TradeTestApp.shows(page, "华夏成长混合")));
        } finally {
            AppConfigManager.getInstance().getParamConfig().setValue("cash_financial_product", products);
        }
    }

    /** Account 10002 whose yield records fail to load (the server answers 404): the list still shows. */
    @Test
    public void theListShowsWhenTheYieldRecordsFailToLoad() throws Exception {
        String uc = AppConfigManager.getInstance().getServiceConfig().getUrl("uc_server_url");
        AppConfigManager.getInstance().getServiceConfig().setUrl("uc_server_url", uc + "/none");
        try {
            TradeTestApp.login("10002", "888888");
            Activity page = entry();
            assertEquals(NewWalletOpenUpActivity.class, page.getClass());
            assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()), TradeTestApp.await(TradeTestApp.shows(page, "天弘余额宝货币")));
        } finally {
            AppConfigManager.getInstance().getServiceConfig().setUrl("uc_server_url", uc);
        }
    }

    /**
     * Account 10002 with the wallet on 000198 alone: its cash product 970001, signed and outside the
     * wallet, asks for a cancel on 开通. A cancel the counter refuses (7476) tells the refusal, not
     * 解约成功; the next 确定 cancels that signing, not the last one listed.
     */
    @Test
    public void theCancelAskedForEndsTheSigningOutsideTheWallet() throws Exception {
        String products = AppConfigManager.getInstance().getParamConfig().getString("cash_financial_product");
        AppConfigManager.getInstance().getParamConfig().setValue("cash_financial_product", "cash:970001;wallet:000198");
        TradeDesk.Service cancel = TradeDesk.service(103, 7476);
        try {
            TradeTestApp.login("10002", "888888");
            Activity page = entry();
            assertTrue(TradeTestApp.await(TradeTestApp.shows(page, "天弘余额宝货币")));
            TradeTestApp.tapRow((android.widget.ListView) page.findViewById(R.id.new_wallet_open_list_view), "天弘余额宝货币");
            TradeDesk.register(103, 7476, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    throw new TradeDesk.Failure("-95", "当日有申购在途，暂不能解约");
                }
            });
            TradeTestApp.tap(page.findViewById(R.id.new_open_register_btn));
            TradeTestApp.clickDialog("确定");
            assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() {
                    return "当日有申购在途，暂不能解约".equals(ShadowToast.getTextOfLatestToast());
                }
            }));
            assertFalse(TradeTestApp.showingDialogTexts(), TradeTestApp.showingDialogTexts().contains("解约成功"));
            TradeDesk.register(103, 7476, cancel);
            TradeTestApp.tap(page.findViewById(R.id.new_open_register_btn));
            TradeTestApp.clickDialog("确定");
            assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(NewWalletScreensTest.tells("解约成功")));
        } finally {
            TradeDesk.register(103, 7476, cancel);
            AppConfigManager.getInstance().getParamConfig().setValue("cash_financial_product", products);
        }
    }
}
