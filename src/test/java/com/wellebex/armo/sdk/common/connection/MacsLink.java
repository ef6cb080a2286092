package com.wellebex.armo.sdk.common.connection;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.main.StartApp;

/**
 * Test helper: the app as it starts (StartApp.run), whose quote link reaches the MACS stand-in, and a call
 * that sends a packet on that link (MacsNetManager.sendQuoteEvent) with an Android Handler and runs the main
 * looper until the reply message arrives.
 */
final class MacsLink {

    MacsLink() throws Exception {
        StartApp.run();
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
        MacsNetManager.sendQuoteEvent(event, handler);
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
}
