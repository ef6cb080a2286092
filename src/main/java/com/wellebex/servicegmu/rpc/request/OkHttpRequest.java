/*
 * Carries the parts of one RPC request and turns them into an OkHttp Request on demand. Each
 * instance is numbered from a process-wide counter.
 */
package com.wellebex.servicegmu.rpc.request;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One RPC request: URL, headers, id, and its body (null for GET and HEAD).
 */
public class OkHttpRequest {

    /**
     * Shared by all instances; it is only read and incremented under the class lock.
     */
    private static int nextId = 1;
    private final String url;
    private final Map<String, String> headers;
    private final String method;
    private final RequestBody body;
    private final int id;

    public OkHttpRequest(String method, String url, Map<String, String> headers, RequestBody body) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        // The class lock gives concurrent constructions distinct ids 1, 2, 3, and so on. Past
        // Integer.MAX_VALUE the int wraps to negative.
        synchronized (OkHttpRequest.class) {
            this.id = nextId++;
        }
    }

    public int getId() {
        return id;
    }

    public Request generateRequest() {
        // OkHttp rejects a null body for methods such as POST, and rejects any body for GET.
        Request.Builder b = new Request.Builder().url(url).method(method, body);
        if (headers != null) {
            Headers.Builder hb = new Headers.Builder();
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    hb.add(e.getKey(), e.getValue());
                }
            }
            // Replaces all of the builder's headers at once; entries with a null name or value
            // were dropped above.
            b.headers(hb.build());
        }
        return b.build();
    }
}
