/*
 * Wraps one shared OkHttpClient for asynchronous GET, POST and PATCH calls. Each public method
 * creates the client lazily and builds a Request, then hands it to enqueue. A URL that is not a
 * network URL makes the method return without calling the callback. enqueue adds an access_token
 * header for requests aimed at the configured server before queueing. Results reach the caller
 * only through the OkHttp Callback.
 */
package com.wellebex.common.network;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpClientHelper {

    /**
     * JSON media type for callers that build JSON bodies; no method here uses it.
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");
    /**
     * Created once by initClient and shared by every call.
     */
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        initClient();
        return client;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build a single
     * client. The only setting changed is a 10-second connect timeout.
     */
    private static void initClient() {

        if (client == null) {
            synchronized (OkHttpClientHelper.class) {

                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();

                    builder.connectTimeout(10, TimeUnit.SECONDS);
                    client = builder.build();
                }
            }
        }
    }

    /**
     * Reads the client field directly, so initClient must run first, as it does in every public
     * method.
     */
    private static void enqueue(Request request, final Callback callback) {
        client.newCall(attachAccessToken(request)).enqueue(callback);
    }

    // Only requests aimed at the configured server carry the access token header.
    private static Request attachAccessToken(Request request) {
        String accessToken = AppConfigManager.getInstance().getDataConfig().getValue("access_token");
        if (!TextUtils.isEmpty(accessToken)) {
            if (request.url().toString().startsWith(CommonUtils.getUcServerUrl(""))) {
                return withHeader(request, "access_token", accessToken);
            }
        }
        return request;
    }

    /**
     * Returns a copy of request with the header added. URL, method and body carry over unchanged.
     */
    private static Request withHeader(Request request, String key, String value) {
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        Request.Builder builder = request.newBuilder();
        builder.addHeader(key, value);
        return builder.
                method(request.method(), request.body()).
                url(urlBuilder.build()).
                build();
    }

    public static void get(String url, final Callback callback) {
        initClient();
        // A URL that URLUtil.isNetworkUrl rejects, such as one that is not http or https, drops
        // the call silently and callback never runs.
        if (!isValidUrl(url)) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        enqueue(request, callback);
    }

    public static void getWithParam(String url, String paramKey, String paramValue, final Callback callback) {
        initClient();
        if (!isValidUrl(url)) {
            return;
        }
        // Key and value are appended as given, without URL encoding.
        Request request = new Request.Builder().url(url + "?" + paramKey + "=" + paramValue).build();
        enqueue(request, callback);
    }

    /**
     * Keys and values are encoded with Uri.encode and joined in the map's iteration order, so {q:
     * "a b"} gives url + "?q=a%20b". A null or empty map sends url unchanged.
     */
    public static void getWithParams(String url, Map<String, String> params, final Callback callback) {
        initClient();
        if (!isValidUrl(url)) {
            return;
        }
        Request.Builder requestBuilder = new Request.Builder();
        if (params != null && params.size() > 0) {
            StringBuilder query = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<String, String> e = iterator.next();
                query.append("?" + Uri.encode(e.getKey()) + "=" + Uri.encode(e.getValue()));
            }
            while (iterator.hasNext()) {
                Map.Entry<String, String> e = iterator.next();
                query.append("&" + Uri.encode(e.getKey()) + "=" + Uri.encode(e.getValue()));
            }
            requestBuilder.url(url + query.toString());
        } else {
            requestBuilder.url(url);
        }
        Request request = requestBuilder.build();
        enqueue(request, callback);
    }

    private static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * Entries whose value isEmptyText reports empty are left out of the form. With null or empty
     * params no body is set, so the request goes out as a GET.
     */
    public static void post(String url, Map<String, String> params, final Callback callback) {
        initClient();
        if (!isValidUrl(url)) {
            return;
        }
        Request.Builder requestBuilder = new Request.Builder();
        if (params != null && params.size() > 0) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!CommonUtils.isEmptyText(e.getValue())) {
                    bodyBuilder.add(e.getKey(), e.getValue());
                }
            }
            RequestBody body = bodyBuilder.build();
            requestBuilder.post(body);
        }
        Request request = requestBuilder.url(url).build();
        enqueue(request, callback);
    }

    /**
     * Sends a form POST with one field, using fieldName and fieldValue as given.
     */
    public static void postField(String url, String fieldName, String fieldValue, Callback callback) {
        initClient();
        if (!isValidUrl(url)) {
            return;
        }
        RequestBody body = new FormBody.Builder().add(fieldName, fieldValue).build();
        Request request = new Request.Builder().url(url).post(body).build();
        enqueue(request, callback);
    }

    public static void patch(String url, Map<String, String> params, Callback callback) {
        initClient();
        if (!isValidUrl(url)) {
            return;
        }
        Request.Builder requestBuilder = new Request.Builder();
        // Unlike post, empty values are kept here. With no params the request goes out as a GET.
        if (params != null && params.size() > 0) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                bodyBuilder.add(e.getKey(), e.getValue());
            }
            RequestBody body = bodyBuilder.build();
            requestBuilder.patch(body);
        }
        Request request = requestBuilder.url(url).build();
        enqueue(request, callback);
    }

}
