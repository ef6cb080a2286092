package com.wellebex.armo.sdk.interfaces.net;

/**
 * A NetworkManager as its transports see it: they report replies, errors, connects, closes,
 * timer ticks and traffic here.
 */
public interface INetworkService extends NetworkManager {
    /** A reply event starts at data[offset]. */
    void onResponse(byte[] data, int offset);

    void onError(int eventId, int returnCode, String errorInfo);

    void onConnect(boolean connected);

    void onClosed();

    void onTimeOut() throws RuntimeException;

    void onGmTimeOut();

    void addSentBytes(long count);

    void addReceivedBytes(long count);
}
