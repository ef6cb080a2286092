package com.wellebex.armo.sdk.common.connection;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.config.NetworkAddress;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkManager;
import com.wellebex.stub.macs.MacsServer;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a NetworkManager of the app connected to the MACS stand-in, and a call that posts
 * a packet with an Android Handler and runs the main looper until the reply message arrives.
 */
final class MacsLink {
    final NetworkManager manager;

    MacsLink(int networkType) throws Exception {
        MacsServer.start();
        DtkConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        this.manager = NetworkManagers.createManager();
        List<NetworkAddress> sites = new ArrayList<NetworkAddress>();
        sites.add(new NetworkAddress(MacsServer.siteAddress()));
        this.manager.setNetworkAddrList(sites);
        this.manager.setNetworkType(networkType);
        this.manager.establishConnection();
    }

    INetworkEvent call(IBizPacket packet) throws InterruptedException {
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(packet);
        return post(event);
    }

    INetworkEvent post(INetworkEvent event) throws InterruptedException {
        final INetworkEvent[] reply = new INetworkEvent[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (INetworkEvent) msg.obj;
            }
        };
        this.manager.postEvent(event, handler);
        return await(reply);
    }

    static <T> T await(T[] slot) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (slot[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return slot[0];
    }

    void close() {
        this.manager.terminate();
    }
}
