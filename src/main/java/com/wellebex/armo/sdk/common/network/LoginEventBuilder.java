package com.wellebex.armo.sdk.common.network;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.connection.NetworkServiceImpl;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

import java.util.Properties;

/**
 * Builds and sends the link login (function 32) with the client's identity from the
 * connection's environment; authenticate() then waits for its reply.
 */
public class LoginEventBuilder {
    public static final int LOGIN_FUNCTION_ID = 32;

    private final NetworkServiceImpl service;

    public LoginEventBuilder(NetworkServiceImpl service) {
        this.service = service;
    }

    /** Sends the login and returns its event id. */
    public int sendLogin() {
        INetworkEvent event = EventFactory.createEvent();
        event.setFunctionId(LOGIN_FUNCTION_ID);
        Properties config = this.service.getEnvironment().getConfig();
        for (String key : config.stringPropertyNames()) {
            event.setResveredData(key, config.getProperty(key));
        }
        String markId = DtkConfig.getInstance().getMarkId();
        if (markId != null) {
            event.setResveredData("markid", markId);
        }
        this.service.postEventForLogin(event);
        return event.getEventId();
    }
}
