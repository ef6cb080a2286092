package com.wellebex.servicegmu.rpc.builder;

import com.wellebex.servicegmu.rpc.request.OkHttpRequest;
import com.wellebex.servicegmu.rpc.request.RequestCall;

import java.util.Map;

/**
 * A GET request: URL, headers, and params appended to the query.
 */
public class GetBuilder {

    protected String url;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestCall build() {
        String full = url;
        if (params != null && !params.isEmpty()) {
            android.net.Uri.Builder b = android.net.Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
            full = b.build().toString();
        }
        return new RequestCall(new OkHttpRequest("GET", full, headers, null));
    }
}
