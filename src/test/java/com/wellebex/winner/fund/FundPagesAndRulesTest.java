package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.common.model.PageInfo;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.otc.aip.AIPFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules the wealth jobs rest on: the module starts load the fund, OTC and cash page configs,
 * whose ids resolve to their screens; opening a page id hands the screen the page id and, for OTC
 * business pages, the driver named in page_class_name; the fixed-investment frequency text.
 */
@RunWith(RobolectricTestRunner.class)
public class FundPagesAndRulesTest {
    private PageConfigLoader pages;

    @Before
    public void setUp() {
        WealthLink.startModules();
        pages = PageConfigLoader.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pageIdsResolveToTheirScreens() {
        String[][] expected = {
                {"1-21-5-16", "com.wellebex.winner.fund.FundRiskQuestionActivity"},
                {"1-21-15-5", "com.wellebex.winner.etc.FundEtcContractReserveCashActivity"},
                {"1-21-13-4-1", "com.wellebex.winner.etffund.activity.ETFPurchaseRedemptActivity"},
                {"1-21-48-2", "com.wellebex.winner.loffund.LofFundPurchaseActivity"},
                {"1-21-21-5-3", "com.wellebex.otc.new_otc.security.redeem.SecurityRedeemActivity"},
                {"1-21-17-15", "com.wellebex.cash.htzqxjb.activity.CashTakeMoneyActivity"},
                {"1-21-73-4", "com.wellebex.cash.xinqianbao.NewWalletTakeMoneyActivity"}};
        for (String[] page : expected) {
            PageInfo info = pages.findPage(page[0]);
            assertNotNull(page[0], info);
            assertEquals(page[1], info.getPageClass().getName());
        }
        assertNull(pages.findPage("1-21-99-99"));
    }

    @Test
    public void openingAPageHandsItsIdAndDriver() {
        Application app = RuntimeEnvironment.getApplication();
        PageNavigator.forward(app, "1-21-21-3-6");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.wellebex.winner.trade.tradepage.WinnerTradeMoneyPage", opened.getComponent().getClassName());
        assertEquals("1-21-21-3-6", opened.getStringExtra("activity_id"));
        assertEquals("com.wellebex.otc.bank.BankShare", opened.getStringExtra("page_class_name"));
    }

    @Test
    public void fixedInvestmentFrequencyText() {
        assertEquals("每月15号", AIPFormatter.formatFrequency(0, 1, 15));
        assertEquals("每周周三", AIPFormatter.formatFrequency(1, 1, 3));
        assertEquals("每两周周五", AIPFormatter.formatFrequency(1, 2, 5));
    }
}
