package com.wellebex.armo.sdk.common.event;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

public class EventFactory {
    public static INetworkEvent createEvent() {
        return new NetworkEventImpl();
    }

    /**
     * An event carrying the given error text and number (read back by getErrorInfo/getErrorNo).
     */
    public static INetworkEvent createEvent(String errorInfo, String errorNo) {
        NetworkEventImpl networkEventImpl = new NetworkEventImpl();
        networkEventImpl.setErrorCode(errorNo, errorInfo);
        return networkEventImpl;
    }
}
