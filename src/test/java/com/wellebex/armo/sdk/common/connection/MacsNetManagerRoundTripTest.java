package com.wellebex.armo.sdk.common.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.quote.KLinePacket;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustCancel;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade2.LoginInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.SessionAuthRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockPositionQuery;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.application.CommonApplication;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.stub.macs.MacsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The jobs through the app's own MacsNetManager (connect to the configured site, then
 * sendPacket on the quote link) against the MACS stand-in: a wrong and a right login, an order
 * that shows in the order and position queries, a cancel, a real-time quote and a K-line.
 */
@RunWith(RobolectricTestRunner.class)
public class MacsNetManagerRoundTripTest {

    private static INetworkEvent send(IBizPacket packet) throws InterruptedException {
        final INetworkEvent[] reply = new INetworkEvent[1];
        MacsNetManager.sendPacket(packet, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (INetworkEvent) msg.obj;
            }
        });
        return MacsLink.await(reply);
    }

    @Test
    public void loginOrderCancelQuoteAndKLine() throws Exception {
        MacsServer.start();
        // What WinnerApplication does at start: the common modules, then DtkConfig's context.
        CommonApplication.init(RuntimeEnvironment.getApplication());
        DtkConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        assertTrue(MacsNetManager.connect(MacsServer.siteAddress(), 1));

        LoginInfoRequest wrong = new LoginInfoRequest();
        wrong.setAccountContent("10001");
        wrong.setPassword("1");
        assertEquals("-61", send(wrong).getErrorNo());
        LoginInfoRequest login = new LoginInfoRequest();
        login.setAccountContent("10001");
        login.setPassword("123456");
        String session = new LoginInfoRequest(send(login).getMessageBody()).getSessionNo();

        EntrustOrderRequest buy = new EntrustOrderRequest();
        buy.setSessionNo(session);
        buy.setStockCode("000001");
        buy.setEntrustBs("1");
        buy.setEntrustPrice("99");
        buy.setEntrustAmount("100");
        String filled = new EntrustOrderRequest(send(buy).getMessageBody()).getEntrustNo();
        EntrustOrderRequest low = new EntrustOrderRequest();
        low.setSessionNo(session);
        low.setStockCode("000001");
        low.setEntrustBs("1");
        low.setEntrustPrice("0.50");
        low.setEntrustAmount("100");
        String open = new EntrustOrderRequest(send(low).getMessageBody()).getEntrustNo();
        EntrustCancel cancel = new EntrustCancel();
        cancel.setSessionNo(session);
        cancel.setEntrustNo(open);
        assertEquals(0, send(cancel).getReturnCode());

        SessionAuthRequest orders = new SessionAuthRequest();
        orders.setSessionNo(session);
        DatasetBizPacket list = new DatasetBizPacket(send(orders).getMessageBody());
        int seen = 0;
        while (list.moveToNext()) {
            String no = list.getStringValue("entrust_no");
            if (no.equals(filled)) {
                assertEquals("8", list.getStringValue("entrust_status"));
                seen++;
            } else if (no.equals(open)) {
                assertEquals("6", list.getStringValue("entrust_status"));
                seen++;
            }
        }
        assertEquals(2, seen);
        StockPositionQuery positions = new StockPositionQuery();
        positions.setSessionNo(session);
        StockPositionQuery held = new StockPositionQuery(send(positions).getMessageBody());
        boolean holds = false;
        while (held.moveToNext()) {
            holds |= "000001".equals(held.getStringValue("stock_code"));
        }
        assertTrue(holds);

        RealtimeQuotePacket quote = new RealtimeQuotePacket();
        quote.addCodeAndRefresh(new CodeInfo("000001", 4609));
        RealtimeQuotePacket answer = new RealtimeQuotePacket(send(quote).getMessageBody());
        assertTrue(answer.selectCode(new CodeInfo("000001", 4609)));
        assertEquals(MacsServer.get().getBook().get("000001").last() / 1000f, answer.getHighPrice(), 0.001);

        KLinePacket kline = new KLinePacket();
        kline.setCode(new CodeInfo("000001", 4609));
        kline.setPeriodType((short) 16);
        kline.setSampleCount(20);
        assertEquals(20, new KLinePacket(send(kline).getMessageBody()).getDataSize());
    }
}
