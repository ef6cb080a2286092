package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.entrust.EntrustConfirmRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.kcb.impl.KcbQueryBusiness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * STAR after-hours: an after-hours buy (7714, prop PFP, as the buy page sends it) under 200 shares
 * is refused, one of 200 shows in the screen's query (KcbQueryBusiness, 7724) and is cancelled
 * (7715); a second cancel is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class KcbAfterHoursTest {
    private WealthLink link;

    @Before
    public void setUp() throws Exception {
        link = new WealthLink("10001", "123456");
    }

    @After
    public void tearDown() {
        link.close();
    }

    private EntrustConfirmRequest buy(String amount) {
        EntrustConfirmRequest request = new EntrustConfirmRequest();
        request.setStockCode("688981");
        request.setExchangeType("1");
        request.setEntrustPrice("50.00");
        request.setEntrustAmount(amount);
        request.setEntrustProp("PFP");
        request.setEntrustBs("1");
        return request;
    }

    @Test
    public void placeListAndCancelAnAfterHoursOrder() throws Exception {

        EntrustConfirmRequest small = buy("100");
        assertEquals("-57", link.call(small).getErrorNo());
        INetworkEvent placed = link.call(buy("200"));
        assertEquals(0, placed.getReturnCode());
        String entrustNo = new DatasetBizPacket(placed.getMessageBody()).getStringValue("entrust_no");

        DatasetBizPacket query = new KcbQueryBusiness().getPacket();
        assertEquals(7724, query.getFunctionId());
        DatasetBizPacket list = new DatasetBizPacket(link.call(query).getMessageBody());
        assertEquals("2", WealthLink.find(list, "entrust_no", entrustNo, "entrust_status"));

        DatasetBizPacket cancel = new DatasetBizPacket(103, 7715);
        cancel.setStringValue("entrust_no", entrustNo);
        assertEquals(0, link.call(cancel).getReturnCode());
        list = new DatasetBizPacket(link.call(new KcbQueryBusiness().getPacket()).getMessageBody());
        assertEquals("6", WealthLink.find(list, "entrust_no", entrustNo, "entrust_status"));
        assertEquals("-62", link.call(cancel).getErrorNo());
    }
}
