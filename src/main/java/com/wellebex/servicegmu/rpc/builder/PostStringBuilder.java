/*
 * Posts one text body, JSON UTF-8 unless mediaType replaces it. Content defaults to "". The
 * setters are repeated only to keep chaining typed.
 */
package com.wellebex.servicegmu.rpc.builder;

import com.wellebex.servicegmu.rpc.request.OkHttpRequest;
import com.wellebex.servicegmu.rpc.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST of a text body (JSON by default).
 */
public class PostStringBuilder extends GetBuilder {
    @Override
    public PostStringBuilder url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public PostStringBuilder headers(java.util.Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    @Override
    public PostStringBuilder params(java.util.Map<String, String> params) {
        super.params(params);
        return this;
    }


    private MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
    private String content = "";

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        // A null content is stored as "", so build always has a body.
        this.content = content == null ? "" : content;
        return this;
    }

    @Override
    public RequestCall build() {
        // The body is made from the content and media type held at build time.
        return new RequestCall(new OkHttpRequest("POST", url, headers, RequestBody.create(mediaType, content)));
    }
}
