/*
 * Tests cancelling a fund order from two screens after setUp logs in 10002. Each test places a
 * purchase through the API and records usable cash first. It then opens a listing page, waits for
 * the fund code, taps 撤单 and confirms. Success means usable cash returns to its earlier value.
 */
package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellebex.armo.sdk.common.busi.fund.FundTransactionRequest;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Fund order cancel on its screen (page 1-21-5-5, FundWithdrawActivity) from the app's start,
 * logged in as 10002 against the MACS stand-in: the day's purchase is listed, its cancel button
 * and the confirm dialog send the cancel, the result dialog says so and the cash comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class FundWithdrawScreenTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10002", "888888");
    }

    private static double cash() throws Exception {
        return TradeTestApp.balance("enable_balance");
    }

    @Test
    public void theDaysPurchaseIsCancelledFromTheList() throws Exception {
        double before = cash();
        FundTransactionRequest purchase = new FundTransactionRequest();
        purchase.setFundCode("110022");
        purchase.setBalance("800");
        assertEquals(0, TradeTestApp.call(purchase).getReturnCode());
        // The purchase must first take exactly 800, or the later equality with before could pass
        // without any cancel.
        assertEquals(before - 800, cash(), 0.001);

        final Activity page = TradeTestApp.open("1-21-5-5", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(page.getWindow().getDecorView()).contains("110022");
            }
        }));
        // The assertion fails if no view labelled 撤单 is found to click.
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "撤单"));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("基金撤单成功");
            }
        }));
        // Cash back at its starting value, within 0.001, shows the cancel released the 800.
        assertEquals(before, cash(), 0.001);
    }

    @Test
    public void anAfterHoursOrderIsCancelledOnItsPage() throws Exception {
        final double before = cash();
        FundTransactionRequest purchase = new FundTransactionRequest();
        purchase.setFundCode("000001");
        purchase.setBalance("600");
        assertEquals(0, TradeTestApp.call(purchase).getReturnCode());
        final Activity page = TradeTestApp.open("1-21-66-3", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(page, "000001")));
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "撤单"));
        // Cash returning to within 0.001 of its value before the 600 purchase is the condition
        // handed to EtfScreensTest.confirmUntil.
        EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - before) < 0.001;
            }
        });
    }
}
