package com.wellebex.armo.sdk.common.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustCancel;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.trade2.LoginInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.SessionAuthRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockPositionQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.stub.macs.MacsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Trade jobs through the app's connection code (NetworkServiceImpl on the TCP quote link, with
 * its login handshake) against the MACS stand-in: login with a wrong and a right password, an
 * order that fills against the quote and then shows in the order, position and fund queries,
 * an open order that is cancelled, and a cancel that is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MacsTradeRoundTripTest {
    private MacsLink link;

    @After
    public void tearDown() {
        if (link != null) {
            link.close();
        }
    }

    private String row(DatasetBizPacket list, String entrustNo, String column) {
        list.rewind();
        while (list.moveToNext()) {
            if (entrustNo.equals(list.getStringValue("entrust_no"))) {
                return list.getStringValue(column);
            }
        }
        return null;
    }

    @Test
    public void loginOrderQueryAndCancel() throws Exception {
        link = new MacsLink(1);

        LoginInfoRequest wrong = new LoginInfoRequest();
        wrong.setAccountContent("10002");
        wrong.setPassword("000000");
        INetworkEvent refused = link.call(wrong);
        assertEquals(1, refused.getReturnCode());
        assertEquals("-61", refused.getErrorNo());

        LoginInfoRequest login = new LoginInfoRequest();
        login.setAccountContent("10002");
        login.setPassword("888888");
        INetworkEvent ok = link.call(login);
        assertEquals(0, ok.getReturnCode());
        LoginInfoRequest session = new LoginInfoRequest(ok.getMessageBody());
        assertEquals("李四", session.getClientName());
        String sessionNo = session.getSessionNo();
        assertNotNull(sessionNo);

        float last = MacsServer.get().getBook().get("600036").last() / 1000f;
        EntrustOrderRequest buy = new EntrustOrderRequest();
        buy.setSessionNo(sessionNo);
        buy.setStockCode("600036");
        buy.setEntrustBs("1");
        buy.setEntrustPrice(String.valueOf(last + 1));
        buy.setEntrustAmount("300");
        EntrustOrderRequest placed = new EntrustOrderRequest(link.call(buy).getMessageBody());
        String filledNo = placed.getEntrustNo();

        SessionAuthRequest orders = new SessionAuthRequest();
        orders.setSessionNo(sessionNo);
        DatasetBizPacket list = new DatasetBizPacket(link.call(orders).getMessageBody());
        assertEquals("8", row(list, filledNo, "entrust_status"));
        assertEquals("300", row(list, filledNo, "business_amount"));

        StockPositionQuery positions = new StockPositionQuery();
        positions.setSessionNo(sessionNo);
        StockPositionQuery held = new StockPositionQuery(link.call(positions).getMessageBody());
        assertEquals("600036", held.getStringValue("stock_code"));
        assertEquals("300", held.getStringValue("current_amount"));

        FundBalanceQuery funds = new FundBalanceQuery();
        funds.setSessionNo(sessionNo);
        FundBalanceQuery balance = new FundBalanceQuery(link.call(funds).getMessageBody());
        assertEquals(50000.0 - 300 * last, Double.parseDouble(balance.getStringValue("current_balance")), 0.01);

        EntrustOrderRequest low = new EntrustOrderRequest();
        low.setSessionNo(sessionNo);
        low.setStockCode("600036");
        low.setEntrustBs("1");
        low.setEntrustPrice("1.00");
        low.setEntrustAmount("100");
        String openNo = new EntrustOrderRequest(link.call(low).getMessageBody()).getEntrustNo();
        assertNotEquals(filledNo, openNo);

        EntrustCancel cancel = new EntrustCancel();
        cancel.setSessionNo(sessionNo);
        cancel.setEntrustNo(openNo);
        assertEquals(0, link.call(cancel).getReturnCode());
        list = new DatasetBizPacket(link.call(orders).getMessageBody());
        assertEquals("6", row(list, openNo, "entrust_status"));

        EntrustCancel again = new EntrustCancel();
        again.setSessionNo(sessionNo);
        again.setEntrustNo(filledNo);
        INetworkEvent refusedCancel = link.call(again);
        assertEquals(1, refusedCancel.getReturnCode());
        assertTrue(refusedCancel.getErrorInfo().length() > 0);
    }
}
