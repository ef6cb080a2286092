package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.fund.FeeChargeRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundHoldingQuery;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.fund.FundTransactionRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Off-exchange funds, with the packets the fund screens send over the app's MACS link: a purchase
 * (7402) takes the cash and shows as a holding in the holdings query (7411); a redemption (7403)
 * above the holding is refused and one within it pays the cash back.
 */
@RunWith(RobolectricTestRunner.class)
public class FundTradeTest {
    private WealthLink link;

    @Before
    public void setUp() throws Exception {
        link = new WealthLink("10002", "888888");
    }

    @After
    public void tearDown() {
        link.close();
    }

    private double cash() throws Exception {
        FundBalanceQuery reply = new FundBalanceQuery(link.call(new FundBalanceQuery()).getMessageBody());
        return Double.parseDouble(reply.getStringValue("enable_balance"));
    }

    private String shares(String code) throws Exception {
        FundHoldingQuery list = new FundHoldingQuery(link.call(new FundHoldingQuery()).getMessageBody());
        return WealthLink.find(list, "fund_code", code, "current_share");
    }

    @Test
    public void purchaseShowsInHoldingsAndRedemptionIsBoundedByIt() throws Exception {

        FundInfoQuery info = new FundInfoQuery();
        info.setFundCode("000001");
        FundInfoQuery fund = new FundInfoQuery(link.call(info).getMessageBody());
        assertEquals("1.2500", fund.getNav());

        double before = cash();
        FundTransactionRequest purchase = new FundTransactionRequest();
        purchase.setFundCode("000001");
        purchase.setFundCompany(fund.getFundCompany());
        purchase.setBalance("1000");
        INetworkEvent bought = link.call(purchase);
        assertEquals(0, bought.getReturnCode());
        assertNotNull(new FundTransactionRequest(bought.getMessageBody()).getSerialNo());
        assertEquals(before - 1000, cash(), 0.001);
        assertEquals("800.00", shares("000001"));

        FeeChargeRequest tooMuch = new FeeChargeRequest();
        tooMuch.setFundCode("000001");
        tooMuch.setFundCompany(fund.getFundCompany());
        tooMuch.setAmount("900");
        INetworkEvent refused = link.call(tooMuch);
        assertEquals(1, refused.getReturnCode());
        assertEquals("-74", refused.getErrorNo());
        assertEquals("800.00", shares("000001"));

        FeeChargeRequest redeem = new FeeChargeRequest();
        redeem.setFundCode("000001");
        redeem.setFundCompany(fund.getFundCompany());
        redeem.setAmount("800");
        assertEquals(0, link.call(redeem).getReturnCode());
        assertEquals(before, cash(), 0.001);
        assertEquals(null, shares("000001"));
    }
}
