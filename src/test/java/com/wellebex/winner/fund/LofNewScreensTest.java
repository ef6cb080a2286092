package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.entrust.EntrustCancel;
import com.wellebex.armo.sdk.common.busi.entrust.EntrustSubmit;
import com.wellebex.armo.sdk.common.busi.entrust.EntrustableAmountQuery;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The new LOF screens (new_lof, through LofModel's packets): the enable query (28900) gives the
 * cash for a purchase; a purchase (28901 LFC) shows in the day's entrusts (28903) and is cancelled
 * once (28902); a split (LFP) and a merge (LFM, its enable from 7800) of a structured LOF move its
 * shares.
 */
@RunWith(RobolectricTestRunner.class)
public class LofNewScreensTest {
    private WealthLink link;

    @Before
    public void setUp() throws Exception {
        link = new WealthLink("10002", "888888");
    }

    @After
    public void tearDown() {
        link.close();
    }

    /** As LofModel.entrust builds it. */
    private EntrustSubmit entrust(String code, String prop, String amount) {
        EntrustSubmit o = new EntrustSubmit();
        o.setStockCode(code);
        o.setExchangeType("2");
        o.setEntrustProp(prop);
        o.setEntrustAmount(amount);
        o.setEntrustPrice("1");
        return o;
    }

    private double cash() throws Exception {
        FundBalanceQuery reply = new FundBalanceQuery(link.call(new FundBalanceQuery()).getMessageBody());
        return Double.parseDouble(reply.getStringValue("enable_balance"));
    }

    @Test
    public void purchaseIsListedAndCancelledOnce() throws Exception {
        EntrustableAmountQuery enable = new EntrustableAmountQuery();
        enable.setStockCode("160106");
        enable.setExchangeType("2");
        enable.setEntrustProp("LFC");
        DatasetBizPacket money = new DatasetBizPacket(link.call(enable).getMessageBody());
        double before = cash();
        assertEquals(before, Double.parseDouble(money.getStringValue("enable_amount")), 0.001);

        INetworkEvent bought = link.call(entrust("160106", "LFC", "600"));
        assertEquals(0, bought.getReturnCode());
        String no = new DatasetBizPacket(bought.getMessageBody()).getStringValue("entrust_no");
        assertEquals(before - 600, cash(), 0.001);
        DatasetBizPacket today = new DatasetBizPacket(link.call(new CodeQueryResponse(103, 28903)).getMessageBody());
        assertEquals("2", WealthLink.find(today, "entrust_no", no, "entrust_status"));

        EntrustCancel cancel = new EntrustCancel();
        cancel.setEntrustNo(no);
        assertEquals(0, link.call(cancel).getReturnCode());
        assertEquals(before, cash(), 0.001);
        assertEquals("-62", link.call(cancel).getErrorNo());
    }

    private double mergeable() throws Exception {
        CodeQueryResponse q = new CodeQueryResponse(103, 7800);
        q.setStringValue("stock_code", "161718");
        q.setStringValue("entrust_prop", "LFM");
        return Double.parseDouble(new DatasetBizPacket(link.call(q).getMessageBody()).getStringValue("enable_amount"));
    }

    @Test
    public void splitAndMergeOfAStructuredLof() throws Exception {
        assertEquals(0, link.call(entrust("161718", "LFS", "3000")).getReturnCode());
        assertEquals("-74", link.call(entrust("161718", "LFP", "3002")).getErrorNo());
        assertEquals(0, link.call(entrust("161718", "LFP", "2000")).getReturnCode());
        assertEquals(2000, mergeable(), 0.001);
        assertEquals("-74", link.call(entrust("161718", "LFM", "2002")).getErrorNo());
        assertEquals(0, link.call(entrust("161718", "LFM", "2000")).getReturnCode());
        assertEquals(0, mergeable(), 0.001);
    }
}
