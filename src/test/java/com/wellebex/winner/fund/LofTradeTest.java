package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.entrust.EntrustSubmit;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * LOF, with the packets of the LOF screens (LofModel): a purchase (28901, LFC) adds units that the
 * split/merge enable query (7800) shows, a redemption (LFR) above them is refused, and the order
 * shows in the day's LOF entrusts (28903).
 */
@RunWith(RobolectricTestRunner.class)
public class LofTradeTest {
    private WealthLink link;

    @Before
    public void setUp() throws Exception {
        link = new WealthLink("10002", "888888");
    }

    @After
    public void tearDown() {
        link.close();
    }

    private EntrustSubmit order(String prop, String amount) {
        EntrustSubmit o = new EntrustSubmit();
        o.setStockCode("160106");
        o.setExchangeType("2");
        o.setEntrustProp(prop);
        o.setEntrustAmount(amount);
        o.setEntrustPrice("1");
        return o;
    }

    private String units() throws Exception {
        CodeQueryResponse q = new CodeQueryResponse(103, 7800);
        q.setStringValue("stock_code", "160106");
        q.setStringValue("entrust_prop", "LFP");
        return new DatasetBizPacket(link.call(q).getMessageBody()).getStringValue("enable_amount");
    }

    @Test
    public void purchaseAddsUnitsAndRedemptionIsBoundedByThem() throws Exception {

        double before = Double.parseDouble(units());
        INetworkEvent bought = link.call(order("LFC", "300"));
        assertEquals(0, bought.getReturnCode());
        String entrustNo = new DatasetBizPacket(bought.getMessageBody()).getStringValue("entrust_no");
        assertEquals(before + 200, Double.parseDouble(units()), 0.001);

        INetworkEvent refused = link.call(order("LFR", String.valueOf(before + 201)));
        assertEquals("-74", refused.getErrorNo());
        assertEquals(0, link.call(order("LFR", "200")).getReturnCode());
        assertEquals(before, Double.parseDouble(units()), 0.001);

        CodeQueryResponse today = new CodeQueryResponse(103, 28903);
        DatasetBizPacket list = new DatasetBizPacket(link.call(today).getMessageBody());
        assertEquals("160106", WealthLink.find(list, "entrust_no", entrustNo, "stock_code"));
    }
}
