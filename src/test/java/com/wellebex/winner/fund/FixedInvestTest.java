package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Fund fixed investment: a plan set up (7432) is listed (7431) with its amount, a zero amount is
 * refused, and a cancelled plan (7434) leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FixedInvestTest {
    private WealthLink link;

    @Before
    public void setUp() throws Exception {
        link = new WealthLink("10001", "123456");
    }

    @After
    public void tearDown() {
        link.close();
    }

    private DatasetBizPacket plan(int functionId, String balance) {
        DatasetBizPacket p = new DatasetBizPacket(103, functionId);
        p.setStringValue("fund_code", "110022");
        p.setStringValue("balance", balance);
        p.setStringValue("en_fund_date", "15");
        return p;
    }

    @Test
    public void setUpListAndCancelAPlan() throws Exception {

        assertEquals("-75", link.call(plan(7432, "0")).getErrorNo());
        String allotNo = new DatasetBizPacket(link.call(plan(7432, "500")).getMessageBody()).getStringValue("allotno");
        DatasetBizPacket list = new DatasetBizPacket(link.call(new DatasetBizPacket(103, 7431)).getMessageBody());
        assertEquals("500.00", WealthLink.find(list, "allotno", allotNo, "balance"));

        DatasetBizPacket cancel = new DatasetBizPacket(103, 7434);
        cancel.setStringValue("allotno", allotNo);
        assertEquals(0, link.call(cancel).getReturnCode());
        list = new DatasetBizPacket(link.call(new DatasetBizPacket(103, 7431)).getMessageBody());
        assertNull(WealthLink.find(list, "allotno", allotNo, "balance"));
    }
}
