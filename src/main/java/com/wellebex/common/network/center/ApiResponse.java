package com.wellebex.common.network.center;

/**
 * A typed HTTP API call: built with the request to send, or from the raw reply.
 */
public abstract class ApiResponse {

    public abstract HsHttpRequest getRequest();
}
