/*
 * Builds an HttpURLConnection for one fixed URL string and applies each given option in turn, but
 * does not connect; the caller connects, writes and reads.
 */
package com.wellebex.gmubase.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Opens an HttpURLConnection with the framework's options; a null option keeps the default.
 * A URL that cannot be opened gives null.
 */
public class URLWrapper {

    private final String url;

    public URLWrapper(String url) {
        this.url = url;
    }

    public HttpURLConnection openConnection(String method, Integer connectTimeout, Integer readTimeout,
                                            Map<String, String> headers, String cookie, boolean followRedirects,
                                            Boolean useCaches, Boolean doInput, Boolean doOutput) {
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (method != null) {
                conn.setRequestMethod(method);
            }
        } catch (IOException e) {
            LogUtils.e("URLWrapper", url + ": " + e.getMessage());
            return null;
        }
        if (connectTimeout != null) {
            conn.setConnectTimeout(connectTimeout);
        }
        if (readTimeout != null) {
            conn.setReadTimeout(readTimeout);
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Headers are set before the cookie, so a non-null cookie argument replaces any
                // Cookie entry given in headers.
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        // followRedirects is a plain boolean, so unlike the other options it is applied on every
        // call.
        conn.setInstanceFollowRedirects(followRedirects);
        if (useCaches != null) {
            conn.setUseCaches(useCaches);
        }
        if (doInput != null) {
            conn.setDoInput(doInput);
        }
        if (doOutput != null) {
            conn.setDoOutput(doOutput);
        }
        return conn;
    }
}
