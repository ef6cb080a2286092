/*
 * Wraps an OkHttpRequest with optional per-call timeouts and lazily creates the single OkHttp Call
 * for it from RpcManager's shared client. execute hands this object and the callback to
 * RpcManager. Timeouts must be set before getCall first runs, because the Call is built only once.
 */
package com.wellebex.servicegmu.rpc.request;

import com.wellebex.servicegmu.RpcManager;
import com.wellebex.servicegmu.rpc.callback.Callback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * A built RPC request with its timeouts (ms, 0 for the client's), ready to execute.
 */
public class RequestCall {

    private final OkHttpRequest okHttpRequest;
    /**
     * In milliseconds; zero or a negative value leaves the client's own timeout in place.
     */
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;
    private Call call;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public RequestCall connTimeOut(long ms) {
        connTimeOut = ms;
        return this;
    }

    public RequestCall readTimeOut(long ms) {
        readTimeOut = ms;
        return this;
    }

    public RequestCall writeTimeOut(long ms) {
        writeTimeOut = ms;
        return this;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    /**
     * Synchronized so that concurrent first calls share one Call rather than building two.
     */
    public synchronized Call getCall() {
        if (call == null) {
            OkHttpClient client = RpcManager.getInstance().getOkHttpClient();
            if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
                // A derived client is built only when some timeout is set. For example,
                // connTimeOut(5000) alone gives a 5 s connect timeout with the base client's read
                // and write timeouts.
                OkHttpClient.Builder b = client.newBuilder();
                if (connTimeOut > 0) {
                    b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
                }
                if (readTimeOut > 0) {
                    b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
                }
                if (writeTimeOut > 0) {
                    b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
                }
                client = b.build();
            }
            call = client.newCall(okHttpRequest.generateRequest());
        }
        return call;
    }

    public void execute(Callback callback) {
        RpcManager.getInstance().execute(this, callback);
    }
}
