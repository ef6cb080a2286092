/*
 * Holds one eagerly created instance that the network code reads for timeouts, client identity,
 * server sites and login markid. Call init with a Context before registerReceiver, which does
 * nothing while no context is set. getConfig turns the identity fields into the Properties a
 * connection logs in with. getNetworkAddresses hands out the site list itself.
 */
package com.wellebex.armo.sdk.common.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Process-wide settings of the network SDK: context, timeouts, client identity, the server
 * address list, the markid given at login and the quote data width (32 or 64 bits).
 */
public class DtkConfig {
    /**
     * Created at class load, so getInstance never returns null.
     */
    private static final DtkConfig INSTANCE = new DtkConfig();

    private Context context;
    /**
     * Defaults in ms: request 10 s, read 15 s, heartbeat 30 s.
     */
    private int timeout = 10000;
    private int readTimeout = 15000;
    private int heartbeatTimeout = 30000;
    private int maxPushListeners = 10;
    private long cmpIntervalTime;
    private String clientType;
    private String version;
    private String deviceId;
    private boolean enabled;
    private boolean logPacketDebug;
    private boolean directDispatch = true;
    private String markId;
    private String nativeConfig = "";
    private short quoteBits = 32;
    private NetworkNotifyListener networkNotifyListener;
    private final List<NetworkAddress> networkAddresses = new ArrayList<NetworkAddress>();

    /** Told once after the next successful connect. */
    public interface NetworkNotifyListener {
        void afterAuthenticate();
    }

    public static DtkConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        setContext(context);
    }

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        // Stores the application context when there is one, so the reference outlives the
        // component passed in; a null argument clears it.
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Request timeout in ms; a value of 0 or less keeps the current one. */
    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int timeout) {
        if (timeout > 0) {
            this.timeout = timeout;
        }
    }

    public int getReadTimeout() {
        // readTimeout has no setter, so this is 15000 unless setTimeout raised the request timeout
        // above it. setTimeout(20000) gives 20000; setTimeout(5000) gives 15000.
        return Math.max(this.readTimeout, this.timeout);
    }

    public int getHeartbeatTimeout() {
        return this.heartbeatTimeout;
    }

    public void setHeartbeatTimeout(int heartbeatTimeout) {
        // Unlike setTimeout, this stores any value, including zero or negative ones.
        this.heartbeatTimeout = heartbeatTimeout;
    }

    public int getMaxPushListeners() {
        // There is no setter, so this is always 10.
        return this.maxPushListeners;
    }

    public void setCmpIntervalTime(long cmpIntervalTime) {
        this.cmpIntervalTime = cmpIntervalTime;
    }

    /**
     * Stays 0 until set.
     */
    public long getCmpIntervalTime() {
        return this.cmpIntervalTime;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getClientType() {
        return this.clientType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return this.version;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setLogPacketDebug(boolean logPacketDebug) {
        this.logPacketDebug = logPacketDebug;
    }

    /**
     * Returns the logPacketDebug flag set by setLogPacketDebug.
     */
    public boolean isLogEnabled() {
        return this.logPacketDebug;
    }

    public boolean isDirectDispatch() {
        // Defaults to true.
        return this.directDispatch;
    }

    public void setDirectDispatch(boolean directDispatch) {
        this.directDispatch = directDispatch;
    }

    public String getMarkId() {
        return this.markId;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    /** Settings handed to the national-crypto SSL library before it connects. */
    public String getNativeConfig() {
        return this.nativeConfig;
    }

    public void setNativeConfig(String nativeConfig) {
        this.nativeConfig = nativeConfig;
    }

    /** Width of the quote server's data: 64 (wide volumes, function ids + 0x1000) or 32. */
    public short getQuoteBits() {
        return this.quoteBits;
    }

    public void setQuoteBits(short quoteBits) {
        // Stored as given; nothing limits it to 32 or 64.
        this.quoteBits = quoteBits;
    }

    public NetworkNotifyListener getNetworkNotifyListener() {
        return this.networkNotifyListener;
    }

    public void setNetworkNotifyListener(NetworkNotifyListener listener) {
        this.networkNotifyListener = listener;
    }

    /** The configured server addresses (quote and trade use the same sites). */
    public List<NetworkAddress> getNetworkAddresses() {
        // Returns the live list, not a copy, so changes made by a caller change the configuration.
        return this.networkAddresses;
    }

    public void addNetworkAddress(NetworkAddress address) {
        this.networkAddresses.add(address);
    }

    /** Client identity handed to each connection's environment. */
    public Properties getConfig() {
        // A new Properties is built on each call. A null field is left out, so its key is absent,
        // and Properties.setProperty would reject a null value.
        Properties p = new Properties();
        if (this.clientType != null) {
            p.setProperty("client_type", this.clientType);
        }
        if (this.version != null) {
            p.setProperty("version", this.version);
        }
        if (this.deviceId != null) {
            p.setProperty("device_id", this.deviceId);
        }
        return p;
    }

    public void registerReceiver(BroadcastReceiver receiver) {
        if (this.context != null && receiver != null) {
            // Listens for the connectivity change broadcast action; the receiver stays registered
            // until unregisterReceiver is called with it.
            this.context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (this.context != null && receiver != null) {
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered,
                // so calling this a second time does no harm.
                this.context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // was not registered
            }
        }
    }
}
