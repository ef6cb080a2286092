package com.wellebex.armo.sdk.interfaces.net;

/**
 * Connect, close and login results of a NetworkManager.
 */
public interface NetworkStatusListener {
    void onConnect(NetworkManager netMgr, boolean isConnect);

    void onClose(NetworkManager netMgr);

    void onAuthenticate(int type);
}
