package com.wellebex.common.network.center;

/**
 * A queued HTTP request with the listener of its reply.
 */
public class PendingRequest {

    public final HsHttpRequest request;
    public final HttpNetworkListener listener;

    public PendingRequest(HsHttpRequest request, HttpNetworkListener listener) {
        this.request = request;
        this.listener = listener;
    }
}
