package com.wellebex.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * OTC automatic investment plans from the app's start (page 1-21-54-5, AIPPlanActivity), 10001
 * against the MACS stand-in: a plan added (10650, as AIPRationtimePresenter sends it) is listed
 * (10653) with its amount; a plan of no amount is refused; a deleted plan (10652) is gone.
 * Spinners select as on a device (an item-selected callback only on a change): the plan pages'
 * two linked deadline spinners set each other.
 */
@RunWith(RobolectricTestRunner.class)
public class AipPlanScreenTest {

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static EntrustRequest add(String balance) {
        EntrustRequest add = new EntrustRequest(10650);
        add.setStringValue("prod_code", "110022");
        add.setStringValue("balance", balance);
        add.setStringValue("pay_cycle_unit", "0");
        add.setStringValue("en_fund_date", "8");
        add.setStringValue("pay_cycle_rate", "1");
        add.setStringValue("ration_type", "0");
        add.setStringValue("end_date", "20271231");
        return add;
    }

    @Test
    public void anAddedPlanIsListedAndDeleted() throws Exception {
        assertEquals("-75", TradeTestApp.call(add("0")).getErrorNo());
        String allotNo = new DatasetBizPacket(TradeTestApp.call(add("345")).getMessageBody()).getStringValue("allot_no");

        final Activity page = TradeTestApp.open("1-21-54-5", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(new TradeTestApp.Condition() {
                    public boolean met() {
                        String t = TradeTestApp.texts(page.getWindow().getDecorView());
                        return t.contains("易方达消费行业") && t.contains("345");
                    }
                }));

        EntrustRequest del = new EntrustRequest(10652);
        del.setStringValue("prod_code", "110022");
        del.setStringValue("allot_no", allotNo);
        assertEquals(0, TradeTestApp.call(del).getReturnCode());
        DatasetBizPacket list = new DatasetBizPacket(TradeTestApp.call(new EntrustRequest(10653)).getMessageBody());
        assertEquals(null, TradeTestApp.find(list, "allotno", allotNo, "balance"));
    }
}
