/*
 * Starts an asynchronous GET through a client derived from OkHttpClientHelper's client, with an
 * extra network interceptor that wraps each response body. The wrapper counts bytes as the
 * caller's callback reads the body and reports the running total to the listener. Progress is
 * reported only while the body is consumed, and on whatever thread reads it.
 */
package com.wellebex.winner.business.utils;

import com.wellebex.common.network.OkHttpClientHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * GET whose download progress is reported while the body is read.
 */
public class ProgressOkHttpUtils {

    public interface ProgressListener {
        /**
         * done is true only for the read that reaches the end of the body; contentLength is -1
         * when the length is unknown.
         */
        void update(long bytesRead, long contentLength, boolean done);
    }

    public static Call enqueue(String url, Callback callback, final ProgressListener listener) {
        // newBuilder keeps the helper client's settings and pools and adds the interceptor to this
        // derived client only.
        OkHttpClient client = OkHttpClientHelper.getClient().newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response original = chain.proceed(chain.request());
                        // Swaps in the counting body, so the body the callback reads passes
                        // through the counter.
                        return original.newBuilder()
                                .body(new ProgressResponseBody(original.body(), listener)).build();
                    }
                }).build();
        Call call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(callback);
        return call;
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so repeated source() calls return the same stream and the
            // count is not restarted.
            if (source == null) {
                source = Okio.buffer(counting(body.source()));
            }
            return source;
        }

        private Source counting(Source delegate) {
            return new ForwardingSource(delegate) {
                long total = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // The -1 at end of stream is not added: chunks of 8192 and 1808 bytes then -1
                    // report totals 8192, 10000, 10000, with done true only on the last.
                    total += read != -1 ? read : 0;
                    if (listener != null) {
                        listener.update(total, body.contentLength(), read == -1);
                    }
                    return read;
                }
            };
        }
    }
}
