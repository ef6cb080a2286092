/*
 * Posts the params as form fields. The setters are repeated only so that chaining returns a
 * PostFormBuilder.
 */
package com.wellebex.servicegmu.rpc.builder;

import com.wellebex.servicegmu.rpc.request.OkHttpRequest;
import com.wellebex.servicegmu.rpc.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;

/**
 * A POST of form fields.
 */
public class PostFormBuilder extends GetBuilder {
    @Override
    public PostFormBuilder url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public PostFormBuilder headers(java.util.Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    @Override
    public PostFormBuilder params(java.util.Map<String, String> params) {
        super.params(params);
        return this;
    }


    @Override
    public RequestCall build() {
        // Null params give an empty form. A null value is sent as an empty field; for example, {a:
        // null} becomes a=.
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return new RequestCall(new OkHttpRequest("POST", url, headers, form.build()));
    }
}
