/*
 * Parses one site string into host, four ports and a display name at construction. Host and
 * address are then fixed. The GM flag, timeout, licences and keystore password stay settable.
 * getCertificate and getKeyStorePassword hand the keystore and its password to the code that opens
 * the SSL link.
 */
package com.wellebex.armo.sdk.common.config;

/**
 * One server site, written "host:httpPort:tcpPort:httpsPort:sslPort:name" (the form the
 * site settings use); missing trailing parts keep their defaults. The asset licence is the
 * client certificate keystore for the SSL link and the password opens it.
 */
public class NetworkAddress {
    private final String address;
    private final String host;
    private int httpPort;
    private int socketPort;
    private int httpsPort;
    private int sslPort;
    private String name;
    private boolean supportGM;
    private int timeout;
    private byte[] assetLicense;
    private byte[] rawLicense;
    private String password;

    public NetworkAddress(String address) {
        if (address == null || address.trim().length() == 0) {
            throw new IllegalArgumentException("empty site address");
        }
        // The trimmed string is both the stored address and what split sees, so surrounding spaces
        // never reach the host or the ports.
        this.address = address.trim();
        // Example: "h:8080:9000" gives host "h", http 8080, socket 9000, https 0, ssl 0 and name
        // "h". split drops trailing empty parts, and parts after the sixth are ignored.
        String[] parts = this.address.split(":");
        this.host = parts[0].trim();
        this.httpPort = port(parts, 1);
        this.socketPort = port(parts, 2);
        this.httpsPort = port(parts, 3);
        this.sslPort = port(parts, 4);
        // The name is not trimmed, unlike the host.
        this.name = parts.length > 5 ? parts[5] : this.host;
    }

    private static int port(String[] parts, int i) {
        // A missing or blank part yields 0, so "h::9000" leaves the HTTP port at 0.
        if (parts.length <= i || parts[i].trim().length() == 0) {
            return 0;
        }
        // Non-numeric text throws NumberFormatException from parseInt; a value outside 0..65535
        // throws IllegalArgumentException. Both escape the constructor.
        int p = Integer.parseInt(parts[i].trim());
        if (p < 0 || p > 65535) {
            throw new IllegalArgumentException("bad port " + p);
        }
        return p;
    }

    public String getHost() {
        return this.host;
    }

    public int getHttpPort() {
        return this.httpPort;
    }

    public int getHttpsPort() {
        return this.httpsPort;
    }

    public int getSocketPort() {
        return this.socketPort;
    }

    public int getSslPort() {
        return this.sslPort;
    }

    public String getName() {
        return this.name;
    }

    /** The address as configured. */
    public String getAddress() {
        return this.address;
    }

    /**
     * Returns the same value as getAddress.
     */
    public String getAddressString() {
        return this.address;
    }

    public boolean isSupportGM() {
        return this.supportGM;
    }

    public void setSupportGM(boolean supportGM) {
        this.supportGM = supportGM;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAssetLicense(byte[] assetLicense) {
        this.assetLicense = assetLicense;
    }

    /**
     * The raw licence is kept apart from the asset licence; getCertificate returns only the asset
     * licence.
     */
    public void setRawLicense(byte[] rawLicense) {
        this.rawLicense = rawLicense;
    }

    public byte[] getRawLicense() {
        return this.rawLicense;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The client certificate keystore (the asset licence). */
    public byte[] getCertificate() {
        return this.assetLicense;
    }

    public String getKeyStorePassword() {
        return this.password;
    }
}
