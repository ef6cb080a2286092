package com.wellebex.armo.sdk.interfaces.net;

/**
 * Connection state changes of a NetworkManager; the int is the network type.
 */
public interface NetConnStatusListener {
    void onReConnect(int newStatus);

    void onConnectSuccess(int oldStatus);

    void onConnectStatusChanged(int newStatus);

    void onConnectFailed(int newStatus);

    void onConnectClosed(int oldStatus);
}
