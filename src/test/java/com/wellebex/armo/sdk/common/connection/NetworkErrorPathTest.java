/*
 * Covers failure handling in the connection core. One test builds its own manager against a port
 * that was just freed. Others go through MacsLink, or pack a reply and feed it straight to
 * NetworkServiceImpl.onResponse. Tests that change DtkConfig timeouts or quote bits restore them
 * in finally, so the shared singleton does not affect other tests.
 */
package com.wellebex.armo.sdk.common.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.config.NetworkAddress;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.common.event.NetworkEventImpl;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.armo.sdk.interfaces.net.NetworkManager;
import com.wellebex.armo.sdk.interfaces.net.NetworkStatusListener;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.t2sdk.interfaces.share.event.IEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Failure paths of the connection core: a site that refuses the link, an unsupported quote
 * function, a request that gets no reply, and the 64-bit reply id mapped back for its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkErrorPathTest {

    @Test
    public void refusedSiteReportsAFailedConnect() throws Exception {
        // Binding port 0 takes a free port from the system. Closing it right away leaves a port
        // where nothing listens, so connecting is refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        NetworkManager manager = NetworkManagers.createManager();
        List<NetworkAddress> sites = new ArrayList<NetworkAddress>();
        sites.add(new NetworkAddress("127.0.0.1:0:" + port + ":0:0:down"));
        manager.setNetworkAddrList(sites);
        // The slot stays null until a failed connect is reported. MacsLink.await polls it for up
        // to 15 seconds while idling the main looper.
        final Boolean[] connected = new Boolean[1];
        manager.setNetworkStatusListener(new NetworkStatusListener() {
            @Override
            public void onConnect(NetworkManager netMgr, boolean isConnect) {
                // Only a failure is recorded. A successful connect leaves the slot null, and the
                // assertion below then fails.
                if (!isConnect) {
                    connected[0] = Boolean.FALSE;
                }
            }

            @Override
            public void onClose(NetworkManager netMgr) {
            }

            @Override
            public void onAuthenticate(int type) {
            }
        });
        manager.setNetworkType(1);
        manager.establishConnection();
        MacsLink.await(connected);
        assertFalse(connected[0]);
        // The manager is ended so its connection attempt does not outlive the test.
        manager.terminate();
    }

    @Test
    public void unsupportedQuoteFunctionIsAnErrorReply() throws Exception {
        MacsLink link = new MacsLink();
        // The anonymous subclass sends function 9999, which the server does not support. The reply
        // must be an error with return code 1 and error "-1" rather than no reply at all.
        BaseQuote unknown = new RealtimeQuotePacket(109, 9999, 9999) {
        };
        INetworkEvent reply = link.call(unknown);
        assertEquals(1, reply.getReturnCode());
        assertEquals("-1", reply.getErrorNo());
    }

    @Test
    public void requestWithoutReplyTimesOut() throws Exception {
        int saved = DtkConfig.getInstance().getTimeout();
        MacsLink link = new MacsLink();
        // The short timeout is set only after the link is up, so startup runs under the saved
        // value. It is restored in finally.
        DtkConfig.getInstance().setTimeout(300);
        try {
            // A heartbeat acknowledgement gets no answer from the server.
            INetworkEvent silent = EventFactory.createEvent();
            silent.setFunctionId(33);
            ((NetworkEventImpl) silent).setIntegerAttributeValue(NetworkEventImpl.TAG_EVENT_TYPE, 3);
            INetworkEvent reply = link.post(silent);
            assertEquals(1, reply.getReturnCode());
            assertEquals("-10200", reply.getErrorNo());
            // The timeout reply keeps the request's event id, so it reaches the handler that
            // posted the request.
            assertEquals(silent.getEventId(), reply.getEventId());
        } finally {
            DtkConfig.getInstance().setTimeout(saved);
            }
    }

    @Test
    public void heartbeatKeepsAnIdleLinkOpen() throws Exception {
        int timeout = DtkConfig.getInstance().getTimeout();
        int heartbeat = DtkConfig.getInstance().getHeartbeatTimeout();
        DtkConfig.getInstance().setTimeout(1500);
        DtkConfig.getInstance().setHeartbeatTimeout(1500);
        // The link is created after both values are set, so the heartbeat and timeout of 1500 ms
        // apply to it.
        MacsLink link = new MacsLink();
        try {
            RealtimeQuotePacket first = new RealtimeQuotePacket();
            first.addCodeAndRefresh(new CodeInfo("600570", 4353));
            assertEquals(0, link.call(first).getReturnCode());
            // Idle past the heartbeat time: the probe and the stand-in's answer keep the link;
            // without them the link is closed after heartbeat + timeout (3 s).
            Thread.sleep(4500);
            RealtimeQuotePacket later = new RealtimeQuotePacket();
            later.addCodeAndRefresh(new CodeInfo("600570", 4353));
            // A return code of 0 after 4.5 seconds idle shows the link was still open.
            assertEquals(0, link.call(later).getReturnCode());
        } finally {
            DtkConfig.getInstance().setTimeout(timeout);
            DtkConfig.getInstance().setHeartbeatTimeout(heartbeat);
            }
    }

    @Test
    public void wideReplyIdIsMappedBackToTheRequest() {
        DtkConfig.getInstance().setQuoteBits((short) 64);
        try {
            // No connection is made. The reply is packed by hand and handed to onResponse as if it
            // had just been read.
            NetworkServiceImpl service = (NetworkServiceImpl) NetworkManagers.createManager();
            INetworkEvent request = EventFactory.createEvent();
            final INetworkEvent[] got = new INetworkEvent[1];
            service.setNetworkListener(new NetworkEventHandler() {
                @Override
                public void onEvent(INetworkEvent e) {
                    got[0] = e;
                }
            }, request);
            NetworkEventImpl reply = new NetworkEventImpl();
            // The reply copies the request's event id, which is how onResponse finds the listener
            // registered for that request.
            reply.setIntegerAttributeValue(NetworkEventImpl.TAG_EVENT_ID, request.getEventId());
            reply.setSubSystemNo(109);
            reply.setFunctionId(5651);
            service.onResponse(((IEvent) reply).pack(), 0);
            assertTrue(got[0] != null);
            // With 64 quote bits, reply function 5651 must reach the listener as function 1555.
            assertEquals(1555, got[0].getFunctionId());
        } finally {
            DtkConfig.getInstance().setQuoteBits((short) 32);
        }
    }
}
