package com.wellebex.hk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.wellebex.armo.sdk.common.busi.stock.EntrustCancel;
import com.wellebex.armo.sdk.common.busi.stock.EntrustOrder;
import com.wellebex.armo.sdk.common.busi.stock.EntrustSubmit;
import com.wellebex.armo.sdk.common.busi.stock.ExchangeFundQuery;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.hk.business.TradeBusinessFactory;
import com.wellebex.stub.macs.HkDesk;
import com.wellebex.winner.fund.WealthLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Shanghai-HK connect (exchange G) against the MACS stand-in, with the packets the HK pages build:
 * board-lot buy, its open order in the withdraw tab's list and its cancel, then holdings.
 */
@RunWith(RobolectricTestRunner.class)
public class HkConnectTradeTest {
    private WealthLink link;

    @Before
    public void setUp() throws Exception {
        HkDesk.install();
        link = new WealthLink("10001", "123456");
    }

    @After
    public void tearDown() {
        link.close();
    }

    private EntrustSubmit order(String bs, String price, String amount) {
        // as HKStockBuyPage / HKStockSellPage.submitOk fill it
        EntrustSubmit p = new EntrustSubmit();
        p.setExchangeType("G");
        p.setStockCode("00700");
        p.setEntrustAmount(amount);
        p.setEntrustPrice(price);
        p.setEntrustBs(bs);
        p.setEntrustProp("HGZX");
        return p;
    }

    private CodeQueryResponse openOrders() throws Exception {
        // the withdraw tab's list: the HK query business of menu "1-21-39-3"
        return new CodeQueryResponse(link.call(TradeBusinessFactory.createTradeQueryBusiness("1-21-39-3").getPacket()).getMessageBody());
    }

    @Test
    public void boardLotBuyShowsInOrdersAndItsCancelRemovesIt() throws Exception {
        EntrustOrder enable = new EntrustOrder();
        enable.setExchangeType("G");
        enable.setStockCode("00700");
        enable.setEntrustPrice("370");
        enable.setEntrustProp("HGZX");
        EntrustEligibilityRequest lots = new EntrustEligibilityRequest(link.call(enable).getMessageBody());
        assertEquals("100", lots.getStringValue("amount_per_hand"));

        // below the price: stays open
        String no = new EntrustRequest(link.call(order("1", "370", "100")).getMessageBody()).getStringValue("entrust_no");
        assertEquals("100", WealthLink.find(openOrders(), "entrust_no", no, "entrust_amount"));

        EntrustCancel cancel = new EntrustCancel();
        cancel.setExchangeType("G");
        cancel.setEntrustNo(no);
        link.call(cancel);
        assertNull(WealthLink.find(openOrders(), "entrust_no", no, "entrust_amount"));

        // at the price: filled, one more lot in the holdings
        link.call(order("1", "380", "100"));
        ExchangeFundQuery hold = new ExchangeFundQuery();
        hold.setExchangeType("G");
        CodeQueryResponse holdings = new CodeQueryResponse(link.call(hold).getMessageBody());
        assertNotNull(WealthLink.find(holdings, "stock_code", "00700", "current_amount"));
    }
}
