package com.wellebex.common.utils;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.config.NetworkAddress;

import java.util.List;

/**
 * The MACS gateway addresses for the load-balance protocol. All lists are the configured
 * addresses (DtkConfig), which the site-address settings point at the stand-in server.
 */
public class NetworkAddressManager {

    private static final NetworkAddressManager instance = new NetworkAddressManager();

    public static NetworkAddressManager getInstance() {
        return instance;
    }

    public List<NetworkAddress> getAddresses(int type) {
        return DtkConfig.getInstance().getNetworkAddresses();
    }
}
