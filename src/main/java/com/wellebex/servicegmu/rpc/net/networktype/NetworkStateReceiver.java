/*
 * Re-resolves the RPC gateway host each time the connectivity broadcast arrives, so the address
 * used for retries follows network changes.
 */
package com.wellebex.servicegmu.rpc.net.networktype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.wellebex.servicegmu.rpc.dns.DnsManager;

/**
 * Looks the gateway up again when the network changes.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private static NetworkStateReceiver registered;

    /**
     * Registers at most one receiver per process, on the application context; later calls do
     * nothing.
     */
    public static synchronized void register(Context context) {
        if (registered == null) {
            registered = new NetworkStateReceiver();
            context.getApplicationContext().registerReceiver(registered,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast starts another background lookup on a new thread.
        DnsManager.getInstance().preLoadDomains();
    }
}
