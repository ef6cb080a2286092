package com.wellebex.servicegmu.rpc.dns;

import com.wellebex.servicegmu.RpcManager;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolved addresses of the RPC gateway's host, looked up ahead so a failed connection can be
 * retried on an address directly.
 */
public class DnsManager {

    private static final DnsManager instance = new DnsManager();
    private final ConcurrentHashMap<String, String> resolved = new ConcurrentHashMap<String, String>();

    public static DnsManager getInstance() {
        return instance;
    }

    /** Resolves the gateway host in the background. */
    public void preLoadDomains() {
        final String host = RpcManager.LightBaseHost;
        if (host == null || host.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    resolved.put(host, InetAddress.getByName(host).getHostAddress());
                } catch (Exception ignored) {
                }
            }
        }, "rpc-dns").start();
    }

    /** The address looked up for the host, null when none. */
    public String getIp(String host) {
        return host == null ? null : resolved.get(host);
    }
}
