package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;

import com.wellebex.armo.sdk.common.busi.entrust.EntrustSubmit;
import com.wellebex.armo.sdk.common.busi.fund.FundHoldingQuery;
import com.wellebex.armo.sdk.common.busi.fund.StockAccountSplitRequest;
import com.wellebex.armo.sdk.common.busi.fund.StockOrderCancelRequest;
import com.wellebex.armo.sdk.common.busi.fund.StockOrderRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After-hours split and merge of a structured fund (FundSplitActivity / FundMergeActivity): the
 * 7610 query gives what may be split or merged, a split (7604) turns parent shares into A and B
 * shares, a merge (7603) back; amounts beyond the holding or not whole pairs are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSplitMergeTest {
    private static final String PARENT = "161718";
    private WealthLink link;

    @Before
    public void setUp() throws Exception {
        link = new WealthLink("10002", "888888");
    }

    @After
    public void tearDown() {
        link.close();
    }

    private StockAccountSplitRequest enable() throws Exception {
        // the fields queryFundInfo puts on the query
        StockAccountSplitRequest q = new StockAccountSplitRequest();
        q.setStringValue("fund_code", PARENT);
        q.setExchangeType("2");
        StockAccountSplitRequest reply = new StockAccountSplitRequest(link.call(q).getMessageBody());
        reply.rewind();
        reply.moveToNext();
        return reply;
    }

    private String held(String code) throws Exception {
        FundHoldingQuery list = new FundHoldingQuery(link.call(new FundHoldingQuery()).getMessageBody());
        return WealthLink.find(list, "fund_code", code, "current_share");
    }

    private StockOrderCancelRequest split(String amount) {
        StockOrderCancelRequest r = new StockOrderCancelRequest();
        r.setStringValue("fund_code", PARENT);
        r.setAmount(amount);
        r.setExchangeType("2");
        return r;
    }

    @Test
    public void splitThenMergeWithinTheHolding() throws Exception {
        EntrustSubmit subscribe = new EntrustSubmit();
        subscribe.setStockCode(PARENT);
        subscribe.setExchangeType("2");
        subscribe.setEntrustProp("LFS");
        subscribe.setEntrustAmount("2000");
        subscribe.setEntrustPrice("1");
        assertEquals(0, link.call(subscribe).getReturnCode());
        double parent = Double.parseDouble(enable().getStringValue("available_amount"));

        assertEquals("-74", link.call(split(String.valueOf((long) parent + 2))).getErrorNo());
        assertEquals("-80", link.call(split("999")).getErrorNo());
        assertEquals(0, link.call(split("1000")).getReturnCode());
        assertEquals("500.00", held("150201"));
        assertEquals("500.00", held("150202"));
        assertEquals("1000.00", enable().getMergeAmount());

        StockOrderRequest merge = new StockOrderRequest();
        merge.setStringValue("fund_code", PARENT);
        merge.setAmount("1002");
        merge.setExchangeType("2");
        assertEquals("-74", link.call(merge).getErrorNo());
        merge.setAmount("1000");
        assertEquals(0, link.call(merge).getReturnCode());
        assertEquals(parent, Double.parseDouble(enable().getStringValue("available_amount")), 0.001);
        assertEquals("0.00", enable().getMergeAmount());
    }
}
