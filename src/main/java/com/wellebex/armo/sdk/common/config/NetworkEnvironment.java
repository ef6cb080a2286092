package com.wellebex.armo.sdk.common.config;

import java.util.Properties;

/**
 * What one connection runs with: the host it talks to and the client settings it logs in with.
 */
public class NetworkEnvironment {
    private String host;
    private Properties config = new Properties();

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Properties getConfig() {
        return this.config;
    }

    public void setConfig(Properties config) {
        this.config = config == null ? new Properties() : config;
    }
}
