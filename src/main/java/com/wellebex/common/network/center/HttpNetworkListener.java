package com.wellebex.common.network.center;

/**
 * Receives the reply of a queued HTTP request, on the executor's worker thread.
 */
public interface HttpNetworkListener {

    void onHttpResponse(RawResponse response);

    void onError(Exception e);
}
