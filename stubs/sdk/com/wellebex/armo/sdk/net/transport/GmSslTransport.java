/*
 * Stand-in for the app's GM-SSL (national-crypto TLS) transport, which runs on the vendor's
 * native hst2sdk library; neither can be had. This plain version drives the hst2sdk stand-in
 * (stubs/sdk/com/wellebex/hst2sdk), which never opens a GM link, so a GM connect reports failure
 * to NetworkServiceImpl like an unreachable GM site.
 */
package com.wellebex.armo.sdk.net.transport;

import com.wellebex.armo.sdk.common.connection.NetworkServiceImpl;
import com.wellebex.armo.sdk.interfaces.error.ErrorMessages;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkConnection;
import com.wellebex.armo.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.hst2sdk.T2SDKNativeHelper;

import java.util.Timer;

/**
 * The national-crypto (GM) SSL link, run by the native hst2sdk library: it connects to the
 * site's SSL port, sends packed events and hands replies to ResponseCallback, which stores
 * them in receivedData; a timer drives the service's per-request timeouts.
 */
public class GmSslTransport extends NetworkConnection {
    volatile byte[] receivedData;
    private final ResponseCallback responseCallback = new ResponseCallback(this);
    private Timer timer;
    private volatile boolean ready;

    public GmSslTransport(NetworkServiceImpl callback) {
        super(callback);
    }

    @Override
    public void onConnect() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (autoReconnect && secondaryAddress != null) {
                    currentAddress = secondaryAddress;
                }
                ready = currentAddress != null
                        && T2SDKNativeHelper.connect(currentAddress.getHost(), currentAddress.getSslPort(), responseCallback);
                if (ready) {
                    timer = new Timer("GmSslTransport-timer", true);
                    timer.schedule(new GmTimeoutTask(GmSslTransport.this), 1000, 1000);
                }
                callback.onConnect(ready);
            }
        }, "GmSslTransport-connect");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void handleObject(Object object) {
        INetworkEvent event = (INetworkEvent) object;
        byte[] data = ((IEvent) event).pack();
        if (!ready || !T2SDKNativeHelper.send(data, data.length)) {
            callback.onError(event.getEventId(), -10300, ErrorMessages.getErrorMessage(-10300));
            return;
        }
        callback.addSentBytes(data.length);
        byte[] reply = this.receivedData;
        if (reply != null) {
            this.receivedData = null;
            callback.addReceivedBytes(reply.length);
            callback.onResponse(reply, 0);
        }
    }

    @Override
    public void onMessageReceived(int eventId, byte[] data) {
        if (ready) {
            T2SDKNativeHelper.send(data, data.length);
        }
    }

    @Override
    public void disconnect() {
        checkConnection();
        onConnect();
    }

    @Override
    public boolean checkConnection() {
        ready = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        T2SDKNativeHelper.close();
        return true;
    }

    @Override
    public void close() {
        checkConnection();
    }
}
