/*
 * Supplies one lazily created, shared NetworkServiceImpl, configured on first use with the
 * configured addresses for both address lists, plus unconfigured extra instances on request.
 */
package com.wellebex.armo.sdk.common.connection;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.interfaces.net.NetworkManager;

public class NetworkManagers {
    private static NetworkManager instance = null;

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkServiceImpl();
            instance.setNetworkAddrList(DtkConfig.getInstance().getNetworkAddresses());
            instance.setJYNetworkAddrList(DtkConfig.getInstance().getNetworkAddresses());
        }
        return instance;
    }

    /**
     * The new instance is not stored and is given no addresses.
     */
    public static NetworkManager createManager() {
        return new NetworkServiceImpl();
    }
}
