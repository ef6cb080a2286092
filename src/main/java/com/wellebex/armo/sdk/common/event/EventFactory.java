package com.wellebex.armo.sdk.common.event;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

public class EventFactory {
    public static INetworkEvent createEvent() {
        return new NetworkEventImpl();
    }

    /**
     * Error text is stored under key "5" and the number under "3"; readers must use the same keys.
     */
    public static INetworkEvent createEvent(String errorInfo, String errorNo) {
        NetworkEventImpl networkEventImpl = new NetworkEventImpl();
        networkEventImpl.setStringAttributeValue("5", errorInfo);
        networkEventImpl.setStringAttributeValue("3", errorNo);
        return networkEventImpl;
    }
}
