/*
 * Fluent setters store the URL, headers and params, and each returns the builder for chaining.
 * build wraps an OkHttpRequest in a RequestCall. Subclasses reuse these fields and replace build
 * with their own method and body.
 */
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
        return new RequestCall(new OkHttpRequest("GET", urlWithParams(), headers, null));
    }

    /** The URL with the params appended to its query. */
    protected String urlWithParams() {
        // With no params, the URL is used exactly as given.
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Any existing query is kept. Each pair is appended encoded, in the map's iteration order,
        // so a value "x y" is sent as x%20y.
        android.net.Uri.Builder b = android.net.Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        return b.build().toString();
    }
}
