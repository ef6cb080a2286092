package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellebex.armo.sdk.common.busi.entrust.EntrustSubmit;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The new LOF screen (page 1-21-51-3, LofMainActivity on its redeem tab) from the app's start,
 * logged in as 10002 against the MACS stand-in: an LOF bought on the exchange (28901 LFC) is
 * listed by the redeem tab's holdings (403, read as CodeQueryResponse, only stock_type L rows).
 */
@RunWith(RobolectricTestRunner.class)
public class LofMainScreenTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10002", "888888");
    }

    @Test
    public void redeemTabListsTheLofHolding() throws Exception {
        EntrustSubmit buy = new EntrustSubmit();
        buy.setStockCode("160106");
        buy.setExchangeType("2");
        buy.setEntrustProp("LFC");
        buy.setEntrustAmount("600");
        buy.setEntrustPrice("1");
        assertEquals(0, TradeTestApp.call(buy).getReturnCode());

        final Activity page = TradeTestApp.open("1-21-51-3", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(page.getWindow().getDecorView()).contains("南方高增长LOF");
            }
        }));
    }
}
