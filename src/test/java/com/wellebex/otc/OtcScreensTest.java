package com.wellebex.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * OTC wealth screens from the app's start (the winner trade host pages with the OTC business class
 * of otc_page_config), 10001 against the MACS stand-in: the product information page lists the
 * products (10400); the day's subscription is listed on the subscription/purchase cancel page
 * (10452) and cancelled there (10414), which gives the money back, and stays on the day's order list
 * (10453); the money list (10451) shows a trust product subscribed on its page.
 */
@RunWith(RobolectricTestRunner.class)
public class OtcScreensTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    private static double cash() throws Exception {
        return TradeTestApp.balance("enable_balance");
    }

    private static TradeTestApp.Condition shows(final Activity page, final String text) {
        return new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(page.getWindow().getDecorView()).contains(text);
            }
        };
    }

    @Test
    public void productInformationListsTheProducts() throws Exception {
        Activity page = TradeTestApp.open("1-21-21-1-2", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(shows(page, "易方达消费行业")));
    }

    @Test
    public void theDaysSubscriptionIsCancelledOnItsPage() throws Exception {
        double before = cash();
        EntrustRequest subscribe = new EntrustRequest(10411);
        subscribe.setStringValue("prod_code", "SX0001");
        subscribe.setStringValue("prodta_no", "CZ");
        subscribe.setStringValue("entrust_balance", "1234");
        String no = new DatasetBizPacket(TradeTestApp.call(subscribe).getMessageBody()).getStringValue("allot_no");
        assertEquals(before - 1234, cash(), 0.001);

        Activity page = TradeTestApp.open("1-21-21-1-8", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(shows(page, "1234.00")));
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "撤单"));
        TradeTestApp.idle(300);
        String confirm = TradeTestApp.showingDialogTexts();
        assertTrue(confirm, confirm.contains("确认撤单"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.showingDialogTexts() + " order " + no, TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - before) < 0.001;
            }
        }));
        // the day's order list (1-21-21-1-9, 10453) still shows the cancelled order
        Activity day = TradeTestApp.open("1-21-21-1-9", null);
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(shows(day, "1234.00")));
    }

    @Test
    public void aTrustProductIsSubscribedOnItsPage() throws Exception {
        subscribeTrust("1000");
    }

    /** Subscribes the amount of the trust product XT0001 on its page (1-21-21-2-3) until the cash is taken. */
    private static void subscribeTrust(String amount) throws Exception {
        final double before = cash();
        final double taken = Double.parseDouble(amount);
        Activity page = TradeTestApp.open("1-21-21-2-3", null);
        ((android.widget.EditText) page.findViewById(R.id.trade_code)).setText("XT0001");
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(shows(page, "信托稳盈1号")));
        ((android.widget.EditText) page.findViewById(R.id.trade_amount)).setText(amount);
        page.findViewById(R.id.trade_submit).performClick();
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - (before - taken)) < 0.001;
            }
        });
    }

    /** The money list (1-21-21-1-6, 10451) shows a product subscribed on its page. */
    @Test
    public void theMoneyListShowsASubscribedProduct() throws Exception {
        subscribeTrust("1000");
        Activity page = TradeTestApp.open("1-21-21-1-6", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(shows(page, "信托稳盈1号")));
    }
}
