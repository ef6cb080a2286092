package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.DividendModifyRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundActionRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundHoldingQuery;
import com.wellebex.armo.sdk.common.busi.fund.FundTransactionRequest;
import com.wellebex.winner.trade.request.TradePackets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Fund accounts and the dividend method: the opened accounts (7414, FundMoreAccountActivity's filter) show a
 * company's account after the opening request (7418, FundOpenAccountActivity); the dividend screen's
 * request (7406) changes a held fund's method, and is refused for a fund not held.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAccountsAndDividendTest {
    private WealthLink link;

    @Before
    public void setUp() throws Exception {
        link = new WealthLink("10002", "888888");
    }

    @After
    public void tearDown() {
        link.close();
    }

    private DatasetBizPacket accounts() throws Exception {
        return new DatasetBizPacket(link.call(TradePackets.packet(TradePackets.SUB_NORMAL, 7414)).getMessageBody());
    }

    @Test
    public void openingAFundAccountListsIt() throws Exception {
        assertNull(WealthLink.find(accounts(), "fund_company", "99", "holder_status"));
        FundActionRequest open = new FundActionRequest();
        open.setFundCompany("99");
        open.setStringValue("client_name", "李四");
        assertEquals(0, link.call(open).getReturnCode());
        assertEquals("0", WealthLink.find(accounts(), "fund_company", "99", "holder_status"));
    }

    private DividendModifyRequest dividend(String code, String method) {
        // as FundFenhongActivity fills it
        DividendModifyRequest d = new DividendModifyRequest();
        d.setFundCode(code);
        d.setFundCompany("98");
        d.setDivFlag(method);
        d.setStringValue("dividendmethod", method);
        return d;
    }

    @Test
    public void dividendMethodOfAHeldFund() throws Exception {
        assertEquals("-82", link.call(dividend("000001", "0")).getErrorNo());
        FundTransactionRequest purchase = new FundTransactionRequest();
        purchase.setFundCode("000001");
        purchase.setBalance("500");
        assertEquals(0, link.call(purchase).getReturnCode());
        assertEquals(0, link.call(dividend("000001", "0")).getReturnCode());
        FundHoldingQuery list = new FundHoldingQuery(link.call(new FundHoldingQuery()).getMessageBody());
        assertEquals("0", WealthLink.find(list, "fund_code", "000001", "dividend_method"));
    }
}
