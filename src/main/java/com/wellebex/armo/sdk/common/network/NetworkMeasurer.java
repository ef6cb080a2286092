/*
 * Answers whether the device has an active network and times a TCP connect to each site in a list.
 * isNetworkConnected asks the Android ConnectivityManager through the context held by the shared
 * DtkConfig. measureAll starts one new thread that measures the addresses in list order, reports
 * each result to the listener, and finally reports the map of all of them.
 */
package com.wellebex.armo.sdk.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.config.NetworkAddress;
import com.wellebex.armo.sdk.interfaces.net.NetworkMeasureListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Network availability and per-site connect times.
 */
public class NetworkMeasurer {
    /** True when the device has an active network (or no context to ask). */
    public static boolean isNetworkConnected() {
        Context context = DtkConfig.getInstance().getContext();
        // Without a context the system cannot be asked, so the check reports connected.
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as disconnected.
        return info != null && info.isConnected();
    }

    /**
     * Times a TCP connect to every site on a background thread; each result goes to
     * onSpeed(addr, ms, false) (-1 when unreachable), then a map of address to time.
     */
    public static void measureAll(final List<NetworkAddress> addresses, final NetworkMeasureListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The map is keyed by address text, so a duplicate address keeps only its last
                // time; values are strings such as "42" or "-1".
                Map<String, String> stats = new HashMap<String, String>();
                for (NetworkAddress addr : addresses) {
                    long time = measure(addr);
                    stats.put(addr.getAddress(), String.valueOf(time));
                    if (listener != null) {
                        // Listener calls run on the measurer thread, not on the caller's thread.
                        listener.onSpeed(addr, time, false);
                    }
                }
                if (listener != null) {
                    listener.onSpeed(stats);
                }
            }
        }, "NetworkMeasurer").start();
    }

    private static long measure(NetworkAddress addr) {
        // A socket port of 0 means unset and falls back to the HTTP port; for example, socket port
        // 0 and HTTP port 8080 give 8080.
        int port = addr.getSocketPort() != 0 ? addr.getSocketPort() : addr.getHttpPort();
        // The clock starts before the InetSocketAddress is built, so the time includes host-name
        // resolution. An unresolvable host fails in connect with an IOException and gives -1.
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(addr.getHost(), port), 5000);
            return System.currentTimeMillis() - start;
        } catch (IOException e) {
            return -1;
        } finally {
            try {
                // Closing in finally releases the socket whether or not connect succeeded. A close
                // error is ignored so the measured value is still returned.
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
