package com.wellebex.winner.trade.request;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.config.NetworkAddress;
import com.wellebex.armo.sdk.common.connection.NetworkManagers;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkManager;
import com.wellebex.stub.macs.MacsServer;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the app's NetworkManager on the TCP link to the MACS stand-in (the trade SSL link
 * needs the licence keystore), posting one packet with an Android Handler and
 * running the main looper until its reply arrives. The session number of a login is put on every
 * later request, as MacsRequests.fillCommonFields does in the app.
 */
public final class TradeStandInLink {
    private final NetworkManager manager;
    private String sessionNo;

    public TradeStandInLink() throws Exception {
        MacsServer.start();
        DtkConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        manager = NetworkManagers.createManager();
        List<NetworkAddress> sites = new ArrayList<NetworkAddress>();
        sites.add(new NetworkAddress(MacsServer.siteAddress()));
        manager.setNetworkAddrList(sites);
        manager.setNetworkType(1);
        manager.establishConnection();
    }

    public void setSessionNo(String sessionNo) {
        this.sessionNo = sessionNo;
    }

    public INetworkEvent call(IBizPacket packet) throws InterruptedException {
        if (sessionNo != null && packet instanceof com.wellebex.armo.sdk.common.busi.DatasetBizPacket) {
            ((com.wellebex.armo.sdk.common.busi.DatasetBizPacket) packet).setStringValue("SessionNo", sessionNo);
        }
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(packet);
        final INetworkEvent[] reply = new INetworkEvent[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (INetworkEvent) msg.obj;
            }
        };
        manager.postEvent(event, handler);
        long end = System.currentTimeMillis() + 15000;
        while (reply[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reply[0];
    }

    public void close() {
        manager.terminate();
    }
}
