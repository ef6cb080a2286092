package com.wellebex.cash;

import static org.junit.Assert.assertEquals;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.FundTransactionRequest;
import com.wellebex.armo.sdk.common.busi.trade.wallet.EntrustRequest;
import com.wellebex.winner.fund.WealthLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Cash product ("new wallet"): money put into the cash fund shows as available to take (7472),
 * taking more than that (7473, the take-money screen's request) is refused, and taking part of it
 * leaves the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class CashProductTest {
    private WealthLink link;

    @Before
    public void setUp() throws Exception {
        link = new WealthLink("10001", "123456");
    }

    @After
    public void tearDown() {
        link.close();
    }

    private double available() throws Exception {
        DatasetBizPacket q = new DatasetBizPacket(103, 7472);
        q.setStringValue("fund_code", "000198");
        String v = new DatasetBizPacket(link.call(q).getMessageBody()).getStringValue("enable_shares");
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private EntrustRequest take(String amount) {
        EntrustRequest r = new EntrustRequest();
        r.setFundCode("000198");
        r.setFundCompany("97");
        r.setEntrustAmount(amount);
        return r;
    }

    @Test
    public void takeMoneyIsBoundedByTheCashShare() throws Exception {

        double before = available();
        FundTransactionRequest put = new FundTransactionRequest();
        put.setFundCode("000198");
        put.setFundCompany("97");
        put.setBalance("3000");
        assertEquals(0, link.call(put).getReturnCode());
        assertEquals(before + 3000, available(), 0.001);

        assertEquals("-74", link.call(take(String.valueOf(before + 3001))).getErrorNo());
        assertEquals(0, link.call(take("1000")).getReturnCode());
        assertEquals(before + 2000, available(), 0.001);
    }
}
