/*
 * Reports whether the device has a connected network and whether that network is Wi-Fi. Both
 * checks ask the system ConnectivityManager, reached through the context HybridCore holds, for the
 * active network, so HybridCore must have its context before either check runs.
 */
package com.wellebex.gmubase.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellebex.gmubase.manager.HybridCore;

/**
 * The device's network state.
 */
public class NetworkManager {

    private static final NetworkManager instance = new NetworkManager();

    public static NetworkManager getInstance() {
        return instance;
    }

    private NetworkInfo active() {
        ConnectivityManager cm = (ConnectivityManager) HybridCore.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like no active network, so both checks then
        // give false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public boolean isWifi(Context context) {
        NetworkInfo info = active();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
