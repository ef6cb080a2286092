package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.fund.RedemptionRequest;
import com.wellebex.armo.sdk.common.busi.trade.fund.SubscribeRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * ETF, with the packets the ETF screens send: a purchase (7709) shows in the purchase entrust
 * query (9838), and a redemption (7710) above the units held is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class EtfTradeTest {
    private WealthLink link;

    @Before
    public void setUp() throws Exception {
        link = new WealthLink("10002", "888888");
    }

    @After
    public void tearDown() {
        link.close();
    }

    @Test
    public void purchaseIsListedAndRedemptionIsBoundedByUnits() throws Exception {

        SubscribeRequest purchase = new SubscribeRequest();
        purchase.setExchangeType("1");
        purchase.setStockCode("510050");
        purchase.setEntrustAmount("100");
        purchase.setEntrustPrice("2.500");
        INetworkEvent bought = link.call(purchase);
        assertEquals(0, bought.getReturnCode());
        String entrustNo = new DatasetBizPacket(bought.getMessageBody()).getStringValue("entrust_no");

        DatasetBizPacket list = new DatasetBizPacket(link.call(new DatasetBizPacket(103, 9838)).getMessageBody());
        assertEquals("100", WealthLink.find(list, "entrust_no", entrustNo, "entrust_amount"));

        RedemptionRequest tooMany = new RedemptionRequest();
        tooMany.setExchangeType("1");
        tooMany.setStockCode("510050");
        tooMany.setEntrustAmount("1000000");
        assertEquals("-74", link.call(tooMany).getErrorNo());

        RedemptionRequest redeem = new RedemptionRequest();
        redeem.setExchangeType("1");
        redeem.setStockCode("510050");
        redeem.setEntrustAmount("100");
        assertEquals(0, link.call(redeem).getReturnCode());
    }
}
