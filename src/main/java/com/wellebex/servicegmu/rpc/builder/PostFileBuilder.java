/*
 * Posts the bytes of one file as application/octet-stream. The type is fixed, with no setter, and
 * the setters are repeated only to keep chaining typed.
 */
package com.wellebex.servicegmu.rpc.builder;

import com.wellebex.servicegmu.rpc.request.OkHttpRequest;
import com.wellebex.servicegmu.rpc.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST of one file's bytes.
 */
public class PostFileBuilder extends GetBuilder {
    @Override
    public PostFileBuilder url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public PostFileBuilder headers(java.util.Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    @Override
    public PostFileBuilder params(java.util.Map<String, String> params) {
        super.params(params);
        return this;
    }


    private File file;
    private MediaType mediaType = MediaType.parse("application/octet-stream");

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    public RequestCall build() {
        // OkHttp's file body reads the file when the request is written, not here. The file must
        // still exist at send time.
        return new RequestCall(new OkHttpRequest("POST", url, headers, RequestBody.create(mediaType, file)));
    }
}
