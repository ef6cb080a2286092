/*
 * Repeats the setters only so that chaining keeps returning a HeadBuilder. build sends HEAD, with
 * the params put in the query just as for GET.
 */
package com.wellebex.servicegmu.rpc.builder;

import com.wellebex.servicegmu.rpc.request.OkHttpRequest;
import com.wellebex.servicegmu.rpc.request.RequestCall;

/**
 * A HEAD request.
 */
public class HeadBuilder extends GetBuilder {
    @Override
    public HeadBuilder url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public HeadBuilder headers(java.util.Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    @Override
    public HeadBuilder params(java.util.Map<String, String> params) {
        super.params(params);
        return this;
    }


    @Override
    public RequestCall build() {
        // No body, as with GET.
        return new RequestCall(new OkHttpRequest("HEAD", urlWithParams(), headers, null));
    }
}
