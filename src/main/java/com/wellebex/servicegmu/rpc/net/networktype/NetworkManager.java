/*
 * Holds one application-wide handle for asking whether any network is currently connected.
 * CreateInstance must run before getInstance returns anything but null.
 */
package com.wellebex.servicegmu.rpc.net.networktype;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state as the RPC client sees it.
 */
public class NetworkManager {

    private static NetworkManager instance;
    private final Context context;

    private NetworkManager(Context context) {
        // The application context is kept so that the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkManager CreateInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    public static NetworkManager getInstance() {
        return instance;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns false when the connectivity service or an active network is missing.
        return info != null && info.isConnected();
    }
}
