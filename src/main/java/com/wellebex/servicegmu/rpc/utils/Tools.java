/*
 * Provides the percent encoding, HMAC signature and host string that RPC gateway requests need.
 * Both public signature methods share one signing routine.
 */
package com.wellebex.servicegmu.rpc.utils;

import android.util.Base64;

import java.net.URL;
import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing of RPC gateway requests: the string to sign is
 * METHOD&amp;percentEncode(path)&amp;encodedQuery[&amp;percentEncode(body)], signed with HMAC-SHA1 by
 * the app secret plus "&amp;", Base64 then percent encoded.
 */
public class Tools {

    /** RFC 3986 encoding (spaces as %20, "~" kept, "*" encoded). */
    public static String percentEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // For example, "a b*~" becomes "a+b*%7E" from URLEncoder and then "a%20b%2A~" after
            // the replacements.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (Exception e) {
            return value;
        }
    }

    public static String getSignatureForm(String method, String path, String form, String encodedQuery, String secret)
            throws Exception {
        return sign(method, path, form, encodedQuery, secret);
    }

    public static String getSignatureJson(String method, String path, String json, String encodedQuery, String secret)
            throws Exception {
        return sign(method, path, json, encodedQuery, secret);
    }

    private static String sign(String method, String path, String body, String encodedQuery, String secret) throws Exception {
        StringBuilder toSign = new StringBuilder(method).append('&').append(percentEncode(path)).append('&')
                .append(encodedQuery);
        // A null or empty body leaves off the last segment and its separator.
        if (body != null && body.length() > 0) {
            toSign.append('&').append(percentEncode(body));
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((secret + "&").getBytes("UTF-8"), "HmacSHA1"));
        String signature = Base64.encodeToString(mac.doFinal(toSign.toString().getBytes("UTF-8")), Base64.NO_WRAP);
        // Base64 output can contain "+", "/" and "=", so it is encoded again for use in a request.
        return percentEncode(signature);
    }

    /** "host[:port]" of a URL, null when it does not parse. */
    public static String getHostName(String url) {
        try {
            URL u = new URL(url);
            return u.getPort() < 0 ? u.getHost() : u.getHost() + ":" + u.getPort();
        } catch (Exception e) {
            return null;
        }
    }
}
