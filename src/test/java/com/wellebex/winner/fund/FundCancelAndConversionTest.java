package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.FundHoldingQuery;
import com.wellebex.armo.sdk.common.busi.fund.FundTransactionRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundTransferRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.request.TradePackets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Fund order cancel and today's applications (FundWithdrawActivity / FundTodayApplyActivity: the
 * 7410 list, the 7404 cancel with the fields TradeRequests.withdrawFundEntrust sends) and fund
 * conversion (FundPanHouZhuanHuanActivity's FundTransferRequest, 7405), against the MACS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCancelAndConversionTest {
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

    private String buy(String code, String balance) throws Exception {
        FundTransactionRequest purchase = new FundTransactionRequest();
        purchase.setFundCode(code);
        purchase.setBalance(balance);
        INetworkEvent reply = link.call(purchase);
        assertEquals(0, reply.getReturnCode());
        return new FundTransactionRequest(reply.getMessageBody()).getSerialNo();
    }

    @Test
    public void todaysApplicationIsListedAndCancelledOnce() throws Exception {
        double before = cash();
        String no = buy("000198", "500");
        assertEquals(before - 500, cash(), 0.001);

        DatasetBizPacket today = new DatasetBizPacket(link.call(TradePackets.packet(TradePackets.SUB_NORMAL, 7410)).getMessageBody());
        String allotNo = WealthLink.find(today, "entrust_no", no, "allotno");
        assertEquals(no, allotNo);

        DatasetBizPacket withdraw = TradePackets.packet(TradePackets.SUB_NORMAL, 7404, "fund_company",
                WealthLink.find(today, "entrust_no", no, "fund_company"), "entrust_no", no, "allot_no", allotNo,
                "allot_date", WealthLink.find(today, "entrust_no", no, "allotdate"), "fund_code", "000198",
                "amount", WealthLink.find(today, "entrust_no", no, "amount"));
        assertEquals(0, link.call(withdraw).getReturnCode());
        assertEquals(before, cash(), 0.001);
        assertNull(shares("000198"));
        today = new DatasetBizPacket(link.call(TradePackets.packet(TradePackets.SUB_NORMAL, 7410)).getMessageBody());
        assertNull(WealthLink.find(today, "entrust_no", no, "allotno"));

        assertEquals("-63", link.call(withdraw).getErrorNo());
    }

    private FundTransferRequest convert(String amount) {
        FundTransferRequest req = new FundTransferRequest();
        req.setFundCode("000001");
        req.setTransCode("110022");
        req.setStringValue("amount", amount);
        return req;
    }

    @Test
    public void conversionMovesTheValueAndIsBoundedByTheHolding() throws Exception {
        buy("000001", "1000");
        assertEquals("800.00", shares("000001"));

        assertEquals("-74", link.call(convert("801")).getErrorNo());
        INetworkEvent done = link.call(convert("400"));
        assertEquals(0, done.getReturnCode());
        assertEquals("1", new FundTransferRequest(done.getMessageBody()).getStringValue("result_data"));
        assertEquals("400.00", shares("000001"));
        assertEquals("250.00", shares("110022"));
    }
}
