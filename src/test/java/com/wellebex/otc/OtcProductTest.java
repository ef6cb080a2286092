package com.wellebex.otc;

import static org.junit.Assert.assertEquals;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankShareQuery;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.winner.fund.WealthLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * OTC wealth products: the product query (10400) answers the product, a subscription (10411)
 * shows in the product holdings (10451), and a redemption (10413) above the holding is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class OtcProductTest {
    private WealthLink link;

    @Before
    public void setUp() throws Exception {
        link = new WealthLink("10001", "123456");
    }

    @After
    public void tearDown() {
        link.close();
    }

    private double held() throws Exception {
        BankShareQuery q = new BankShareQuery();
        q.setFunctionId(10451);
        DatasetBizPacket list = new DatasetBizPacket(link.call(q).getMessageBody());
        String v = WealthLink.find(list, "prod_code", "SX0001", "current_share");
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    @Test
    public void subscriptionIsHeldAndRedemptionIsBoundedByIt() throws Exception {

        FundProductQueryPacket query = new FundProductQueryPacket();
        query.setProdCode("SX0001");
        FundProductQueryPacket product = new FundProductQueryPacket(link.call(query).getMessageBody());
        assertEquals("稳健理财1号", product.getProdName());

        double before = held();
        EntrustRequest subscribe = new EntrustRequest(10411);
        subscribe.setStringValue("prod_code", "SX0001");
        subscribe.setStringValue("prodta_no", product.getProdtaNo());
        subscribe.setStringValue("entrust_balance", "2000");
        assertEquals(0, link.call(subscribe).getReturnCode());
        assertEquals(before + 2000, held(), 0.001);

        EntrustRequest redeem = new EntrustRequest(10413);
        redeem.setStringValue("prod_code", "SX0001");
        redeem.setStringValue("entrust_amount", String.valueOf(before + 2001));
        assertEquals("-74", link.call(redeem).getErrorNo());
    }
}
