/*
 * The method string is given at construction and passed to OkHttpRequest unchanged. build gives
 * DELETE with no content no body. Every other case gets a UTF-8 text/plain body. For example, PUT
 * with no content sends an empty body, and DELETE with content sends that content.
 */
package com.wellebex.servicegmu.rpc.builder;

import com.wellebex.servicegmu.rpc.request.OkHttpRequest;
import com.wellebex.servicegmu.rpc.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * PUT, DELETE or PATCH with an optional text body.
 */
public class OtherRequestBuilder extends GetBuilder {
    @Override
    public OtherRequestBuilder url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public OtherRequestBuilder headers(java.util.Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    @Override
    public OtherRequestBuilder params(java.util.Map<String, String> params) {
        super.params(params);
        return this;
    }


    private final String method;
    /**
     * Null until requestBody is called; read only at build time.
     */
    private String content;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        // Only the pair DELETE plus null content yields a null body. A null content otherwise
        // becomes "".
        RequestBody body = content == null && "DELETE".equals(method) ? null
                : RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content == null ? "" : content);
        return new RequestCall(new OkHttpRequest(method, url, headers, body));
    }
}
