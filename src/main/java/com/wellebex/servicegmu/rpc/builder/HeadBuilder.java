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
        String full = url;
        if (params != null && !params.isEmpty()) {
            android.net.Uri.Builder b = android.net.Uri.parse(url).buildUpon();
            for (java.util.Map.Entry<String, String> e : params.entrySet()) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
            full = b.build().toString();
        }
        return new RequestCall(new OkHttpRequest("HEAD", full, headers, null));
    }
}
