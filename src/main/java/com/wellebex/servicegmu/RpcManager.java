/*
 * Builds and holds the single shared OkHttp client and sends signed POST and GET calls to the
 * gateway service. Static fields hold the gateway configuration: the base URL, the host without a
 * port, and the app id and secret. initConfig and updateConfig fill them from shared preferences,
 * and post and get read them to build and sign each URL. The request builders create RequestCall
 * objects that come back to execute. execute enqueues the call on OkHttp, retries after socket
 * timeouts, and hands every result to the Platform executor through sendFailResultCallback or
 * sendSuccessResultCallback.
 */
package com.wellebex.servicegmu;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wellebex.gmubase.Interface.IRpcMananger;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.EncodingUtil;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.servicegmu.rpc.builder.GetBuilder;
import com.wellebex.servicegmu.rpc.builder.HeadBuilder;
import com.wellebex.servicegmu.rpc.builder.OtherRequestBuilder;
import com.wellebex.servicegmu.rpc.builder.PostFileBuilder;
import com.wellebex.servicegmu.rpc.builder.PostFormBuilder;
import com.wellebex.servicegmu.rpc.builder.PostStringBuilder;
import com.wellebex.servicegmu.rpc.callback.Callback;
import com.wellebex.servicegmu.rpc.dns.DnsManager;
import com.wellebex.servicegmu.rpc.https.HttpsHostnameVerifier;
import com.wellebex.servicegmu.rpc.https.HttpsUtils;
import com.wellebex.servicegmu.rpc.intercepter.RetryAndChangeIpIntercepter;
import com.wellebex.servicegmu.rpc.net.networktype.NetworkManager;
import com.wellebex.servicegmu.rpc.net.networktype.NetworkStateReceiver;
import com.wellebex.servicegmu.rpc.request.RequestCall;
import com.wellebex.servicegmu.rpc.utils.Platform;
import com.wellebex.servicegmu.rpc.utils.Tools;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements IRpcMananger so that resetConfig can be reached through that interface; the instance
 * itself mainly carries the OkHttp client and the callback platform.
 */
public class RpcManager implements IRpcMananger {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully constructed object;
     * initClient overwrites it on each call.
     */
    private static volatile RpcManager mInstance;
    private OkHttpClient mOkHttpClient;
    private Platform mPlatform;
    /**
     * Public default of 5000 ms; the client built in initClient and the static helpers below use
     * 3000 ms instead.
     */
    public static final long DEFAULT_MILLISECONDS = 5000L;
    private static final String API_HTTP_DNS = "/gs/mgw.htm";
    /**
     * These static strings are shared, mutable configuration: initConfig and updateConfig rewrite
     * them, and post, get and the signature builders read them on every call.
     */
    public static String LightBaseUrl = "";       // 服务地址
    public static String LightBaseHost = "";      // 服务地址(不含协议)
    /**
     * Set to LightBaseUrl plus "/gs/mgw.htm" whenever a base URL is configured.
     */
    public static String LightIpBaseUrl = "";
    public static String AppId = "";
    public static String AppSecret = "";
    public static String AppKey = "";

    /**
     * Method names for the builders that have no dedicated class; OtherRequestBuilder receives one
     * of these strings.
     */
    public static class METHOD {
        public static final String PUT = "PUT";
        public static final String HEAD = "HEAD";
        public static final String DELETE = "DELETE";
        public static final String PATCH = "PATCH";
    }

    /**
     * Falls back to a default OkHttpClient when given null, so mOkHttpClient is never null
     * afterwards; Platform.get() supplies the executor that later delivers callbacks.
     */
    public RpcManager(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        } else {
            mOkHttpClient = okHttpClient;
        }

        mPlatform = Platform.get();
    }

    /**
     * Loads the configuration first so the static URL fields are set before any request, then
     * builds the client, replaces the singleton, and starts network-state tracking. Calling it
     * again creates a new client and a new instance.
     */
    public static RpcManager initClient(Context context) {

        initConfig(context);

        // All three arguments are null, and the resulting socket factory and trust manager are
        // handed to the builder together.
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                // 失败重试
                .retryOnConnectionFailure(true)
                // 超时时间
                .connectTimeout(3000L, TimeUnit.MILLISECONDS)                // 全局连接的时长
                .readTimeout(3000L, TimeUnit.MILLISECONDS)                   //  全局读取的时长
                .addInterceptor(new RetryAndChangeIpIntercepter())       //  拦截器
                // https证书校验
                .hostnameVerifier(new HttpsHostnameVerifier())
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .build();

        // Assigned without taking the lock used in getInstance.
        mInstance = new RpcManager(okHttpClient);

        // 网络状态监测值变化
        NetworkManager.CreateInstance(context);
        // Registered after mInstance is assigned, so any code it triggers can already reach the
        // new instance.
        NetworkStateReceiver.register(context);

        return  mInstance;
    }

    // 初始化配置信息
    public static void initConfig(Context context) {

        // AppId is set only once, from the package name, and keeps any value set earlier; the
        // secret and base URL are read again on every call.
        if(TextUtils.isEmpty(AppId)) {
            AppId = context.getPackageName();
        }

        AppSecret = SharedPreferencesManager.getStringPreferenceSaveValue("light_mgw_appsecret");
        LightBaseUrl = SharedPreferencesManager.getStringPreferenceSaveValue("light_mgw_server");
        // With an empty base URL, LightIpBaseUrl and LightBaseHost keep whatever values they had
        // before.
        if(!TextUtils.isEmpty(LightBaseUrl)) {
            LightIpBaseUrl = LightBaseUrl + API_HTTP_DNS;  // 添加服务路由地址
            String hostName = Tools.getHostName(LightBaseUrl);
            // Strips a port: if the host name returned is "gw.host:8443", LightBaseHost becomes
            // "gw.host". A null host name is stored as null.
            if(hostName != null && hostName.contains(":")) {
                LightBaseHost = hostName.substring(0, hostName.indexOf(":"));
            }
            else {
                LightBaseHost =  hostName;
            }
        }
        // 预加载域名
        DnsManager.getInstance().preLoadDomains();
    }

    // 更新配置信息
    public static void updateConfig(Context context) {
        // Same reads as initConfig, but without the DNS preload, so it can run before every
        // request at low cost.
        if(TextUtils.isEmpty(AppId)) {
            AppId = context.getPackageName();
        }
        AppSecret = SharedPreferencesManager.getStringPreferenceSaveValue("light_mgw_appsecret");
        LightBaseUrl = SharedPreferencesManager.getStringPreferenceSaveValue("light_mgw_server");
        if(!TextUtils.isEmpty(LightBaseUrl)) {
            LightIpBaseUrl = LightBaseUrl + RpcManager.API_HTTP_DNS;  // 添加服务路由地址
            String hostName = Tools.getHostName(LightBaseUrl);
            if(hostName != null && hostName.contains(":")) {
                LightBaseHost = hostName.substring(0, hostName.indexOf(":"));
            }
            else {
                LightBaseHost =  hostName;
            }
        }
    }

    // 检测token
    public static void checkConfigValid() {

        // When the token check fails, a token is fetched synchronously and the full initConfig
        // runs. Any exception is printed and swallowed, so the caller goes on with whatever
        // configuration is stored.
        if(!LightRequestHelper.checkTokenValid()) {
            try {
                LightRequestHelper.getInstance().syncGetToken();

                // 重新初始化配置
                initConfig(GmuManager.getInstance().getContext());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Runs in every case, even right after initConfig, so the static fields always reflect the
        // latest stored preferences before post or get reads them.
        updateConfig(GmuManager.getInstance().getContext());
    }

    /**
     * Double-checked lazy creation: if initClient was never called, it falls back to the
     * HybridCore context. It returns null when that core or its context is missing, so callers
     * must handle null.
     */
    public static RpcManager getInstance() {
        if (mInstance == null) {
            synchronized (RpcManager.class) {
                if (mInstance == null) {
                    Log.e("RpcSDK","RpcManager not have instance, perhaps you have not initClient in application !");
                    if(HybridCore.getInstance() == null || HybridCore.getInstance().getContext() == null) {
                        Log.e("RpcSDK","Error: HybridCore is null, perhaps it be released because GC!");
                        return null;
                    }
                    Log.e("RpcSDK","RpcManager try to initClient ...");
                    mInstance = RpcManager.initClient(HybridCore.getInstance().getContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Executor on which the result callbacks run, taken from the platform chosen in the
     * constructor.
     */
    public Executor getDelivery() {
        return mPlatform.defaultCallbackExecutor();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * The factory methods below each return a new builder; calling build() on it gives a
     * RequestCall, which is normally sent through execute.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder(METHOD.PUT);
    }

    public static HeadBuilder head() {
        return new HeadBuilder();
    }

    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder(METHOD.DELETE);
    }

    public static OtherRequestBuilder patch() {
        return new OtherRequestBuilder(METHOD.PATCH);
    }

    // 执行请求
    public void execute(final RequestCall requestCall, Callback callback) {
        // A null callback is replaced by Callback.CALLBACK_DEFAULT, so the later delivery methods
        // always receive a non-null callback from this path.
        final Callback resultCallback = (callback == null ? Callback.CALLBACK_DEFAULT : callback);

        // The request id is read once and passed to every callback, so the caller can match
        // results to requests.
        final int id = requestCall.getOkHttpRequest().getId();

        // tryCount and startRetry are fields of this one anonymous callback. Each retry enqueues a
        // clone of the original call with this same object, so the count carries over from one
        // attempt to the next.
        requestCall.getCall().enqueue(new okhttp3.Callback() {

            // 超时重连次数
            int tryCount = 0;
            // 是否已重连
            boolean startRetry = false;

            // Decides between retrying and reporting. Timeout and connect failures are reported as
            // an IOException whose message is "err_json:" plus a JSON object with code 10004; any
            // other exception is passed on unchanged.
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    // 时长异常重连
                    if (e instanceof SocketTimeoutException)
                    {
                        Log.i("RpcSDK", "requestCall SocketTimeout, url:" + call.request().url().toString());
                        // Once set, startRetry stays true through later failures of any type,
                        // until the retry limit is reached or a response arrives.
                        startRetry = true;
                    }
                    // 启动重连
                    if(startRetry && tryCount < 4)
                    {
                        tryCount += 1;
                        Log.i("RpcSDK", "requestCall start reCall , times:" + tryCount + " , url:" + call.request().url().toString());
                        // 出现网络异常，重复请求一次
                        requestCall.getCall().clone().enqueue(this);
                    }
                    else
                    {
                        // Resets the counters before reporting, so this callback object starts
                        // fresh if it is ever used again.
                        startRetry = false;
                        tryCount = 0;
                        // 发送异常
                        if(e instanceof SocketTimeoutException)
                        {
                            JSONObject error = new JSONObject();
                            error.put("error_code", "10004");
                            error.put("error_no", "10004");
                            error.put("error_info", "API内部处理失败");
                            error.put("error_extinfo", "API内部错误:[网络连接超时]");
                            sendFailResultCallback(call, new IOException("err_json:" + error.toString()), resultCallback, id);

                            if(call != null)
                                call.cancel();
                        }
                        else if(e instanceof ConnectException)
                        {
                            JSONObject error = new JSONObject();
                            error.put("error_code", "10004");
                            error.put("error_no", "10004");
                            error.put("error_info", "API内部处理失败");
                            error.put("error_extinfo", "API内部错误:[当前无可用网络连接]");
                            sendFailResultCallback(call, new IOException("err_json:" + error.toString()), resultCallback, id);

                            if(call != null)
                                call.cancel();
                        }
                        else
                        {
                            sendFailResultCallback(call, e, resultCallback, id);
                        }
                    }
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                    // If building the JSON error fails, the raw network exception is delivered
                    // instead, so the caller still gets one error callback.
                    sendFailResultCallback(call, e, resultCallback, id);
                }
                finally {
                    // Runs on every path, including right after a retry has been enqueued; it
                    // cancels only the call that just failed, not the clone.
                    if(call != null)
                        call.cancel();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any response, even an HTTP error, ends the retry sequence and resets its
                // counters.
                startRetry = false;
                tryCount = 0;
                try {
                    // A response the callback rejects becomes an "err_json:" IOException that
                    // carries the HTTP status as error_code, with 10004 as error_no.
                    if (!resultCallback.validateReponse(response, id))
                    {
                        if(response.body() != null) {
                            JSONObject error = new JSONObject();
                            error.put("error_code", response.code());
                            error.put("error_no", "10004");
                            error.put("error_info", "API内部处理失败");
                            // string() reads the whole body into the message; the finally block
                            // still closes the body afterwards.
                            error.put("error_extinfo", "API内部错误:["+response.body().string()+"]");
                            sendFailResultCallback(call, new IOException("err_json:" + error.toString()), resultCallback, id);
                        }
                        else {
                            JSONObject error = new JSONObject();
                            error.put("error_code", response.code());
                            error.put("error_no", "10004");
                            error.put("error_info", "API内部处理失败");
                            error.put("error_extinfo", "API内部错误:["+response.message()+"]");
                            sendFailResultCallback(call, new IOException("err_json:" + error.toString()), resultCallback, id);
                        }

                        // Returning early skips parsing, and the finally block still runs to close
                        // the body.
                        return;
                    }

                    // Parsing happens on the OkHttp callback thread; only the delivery of the
                    // parsed object is moved to the platform executor.
                    Object o = resultCallback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(o, resultCallback, id);
                } catch (Exception e) {
                    sendFailResultCallback(call, e, resultCallback, id);
                } finally {
                    if (response.body() != null)
                        response.body().close();
                }
            }

        });

    }


    /**
     * Posts onError followed by onAfter to the platform executor, so both run on the same thread,
     * in that order. Nothing happens when the callback is null.
     */
    public void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id) {
        if (callback != null) {
            mPlatform.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, id);
                    callback.onAfter(id);
                }
            });
        }
    }

    /**
     * Success counterpart: onResponse and then onAfter, run on the platform executor.
     */
    public void sendSuccessResultCallback(final Object object, final Callback callback, final int id) {
        if (callback != null) {
            mPlatform.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(object, id);
                    callback.onAfter(id);
                }
            });
        }
    }

    /**
     * Cancels both waiting and in-flight calls whose request tag equals the given tag. The tag
     * must not be null, because equals is called on it.
     */
    public void cancelTag(Object tag) {

        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    @Override
    public void resetConfig() {
        // Reloads the configuration and preloads DNS using the HybridCore context; the OkHttp
        // client itself is left as it is.
        initConfig(HybridCore.getInstance().getContext());
    }

    /**
     * The checks run in a fixed order: config refresh, connectivity, base URL and secret, then the
     * service name. Each failure throws before any network call, and the path errors use an
     * "err_json:" message with code 10001 or 10002.
     */
    public static void post(String serviceName, String contentType, Map<String, String> headers, JSONObject params, Callback callback) throws Exception {
        // 1)检测并初始化基本配置信息
        checkConfigValid();

        // 2)检测网络
        if (!com.wellebex.gmubase.network.NetworkManager.getInstance().isNetworkConnected()) {
            // 返回错误
            throw new IOException("当前无可用网络连接");
        }

        // 3)检测基本信息
        if (TextUtils.isEmpty(LightBaseUrl) || TextUtils.isEmpty(AppSecret)) {
            throw new IOException("初始化失败");
        }
        // 4)参数校验
        if (TextUtils.isEmpty(serviceName)) {
            JSONObject error = new JSONObject();
            error.put("error_code", "10001");
            error.put("error_no", "10001");
            error.put("error_info", "缺少必要的参数");
            error.put("error_extinfo", "缺少必要的参数:[path]");
            throw new IOException("err_json:"+error.toString());
        }
        if (!isMatch(serviceName)) {
            JSONObject error = new JSONObject();
            error.put("error_code", "10002");
            error.put("error_no", "10002");
            error.put("error_info", "参数格式不正确");
            error.put("error_extinfo", "API内部错误:[path]");
            throw new IOException("err_json:"+error.toString());
        }

        // serviceName must have exactly two non-empty-at-the-end parts. "user/login" passes,
        // "a/b/c" fails, and "user/" fails because split drops the trailing empty string. "/login"
        // passes with an empty first part.
        String[] fullMethodName = serviceName.split("/");
        if (fullMethodName.length != 2) {
            throw new IOException("url is invalid !");
        }

        // 5) post提交
        // 提交数据
        String url;
        if (LightBaseUrl.toLowerCase().startsWith("https:") || LightBaseUrl.toLowerCase().startsWith("http:")) {
            url = LightBaseUrl + "/" + AppId + "/" + fullMethodName[0] + "/v/" + fullMethodName[1];
        } else {
            url = "https://" + LightBaseUrl + "/" + AppId + "/" + fullMethodName[0] + "/v/" + fullMethodName[1];
        }

        String method = "POST";
        if (TextUtils.isEmpty(contentType))
            contentType = "application/json";
        URL postUrl = new URL(url);

        // 3.1)获取数字签名
        String signedUrl = RpcManager.getSignatureUrl(method, contentType, postUrl.toString(), params);
        // 3.20 构造HTTP提交的头部信息
        if (contentType.equals("application/json"))
        {
            // The JSON body is params.toString(), or an empty string when params is null; the
            // timeout is 3000 ms for connect, read and write.
            httpPost(signedUrl, contentType, headers, params != null ? params.toString() : "", 3000, callback);
        }
        else if (contentType.equals("application/x-www-form-urlencoded"))
        {
            // 转换form内容
            StringBuilder content = new StringBuilder();
            if (params != null) {
                // Form body: each key and value is percent-encoded and the pairs are joined by "&"
                // in the JSONObject's key order, e.g. {a:1,b:2} becomes "a=1&b=2".
                Iterator<String> iterator = params.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String value = params.getString(key);
                    if (content.length() > 0)
                        content.append("&");

                    content.append(Tools.percentEncode(key)).append("=").append(Tools.percentEncode(value));
                }
            }

            httpPost(signedUrl, contentType, headers, content.toString(), 3000, callback);
        }
        else
        {
            // Any content type other than JSON or form is rejected here, after the URL has already
            // been signed.
            throw new IOException("contentType is invalid !");
        }
    }

    /**
     * Runs the same validation chain as post. The params are not sent as a body:
     * getSignatureUrlGet places them, signed, in the query string.
     */
    public static void get(String serviceName, Map<String, String> headers, String contentType, JSONObject params, Callback callback) throws Exception {
        // 1)检测并初始化基本配置信息
        checkConfigValid();

        // 2)检测网络
        if (!com.wellebex.gmubase.network.NetworkManager.getInstance().isNetworkConnected()) {
            // 返回错误
            throw new IOException("当前无可用网络连接");
        }

        // 3)检测基本信息
        if (TextUtils.isEmpty(LightBaseUrl) || TextUtils.isEmpty(AppSecret)) {
            throw new IOException("初始化失败");
        }
        // 4)参数校验
        if (TextUtils.isEmpty(serviceName)) {
            JSONObject error = new JSONObject();
            error.put("error_code", "10001");
            error.put("error_no", "10001");
            error.put("error_info", "缺少必要的参数");
            error.put("error_extinfo", "缺少必要的参数:[path]");
            throw new IOException("err_json:"+error.toString());
        }
        if (!isMatch(serviceName)) {
            JSONObject error = new JSONObject();
            error.put("error_code", "10002");
            error.put("error_no", "10002");
            error.put("error_info", "参数格式不正确");
            error.put("error_extinfo", "API内部错误:[path]");
            throw new IOException("err_json:"+error.toString());
        }


        String[] fullMethodName = serviceName.split("/");
        if (fullMethodName.length == 2) {
            // 5）get请求
            String url;
            // Unlike post, this scheme test is case-sensitive, and both path segments pass through
            // EncodeURIComponentForRPC before the URL is built.
            if (LightBaseUrl.startsWith("https") || LightBaseUrl.startsWith("http")) {
                url = LightBaseUrl + "/" + AppId + "/" + EncodingUtil.EncodeURIComponentForRPC(fullMethodName[0]) + "/v/" + EncodingUtil.EncodeURIComponentForRPC(fullMethodName[1]);
            } else {
                url = "https://" + LightBaseUrl + "/" + AppId + "/" + EncodingUtil.EncodeURIComponentForRPC(fullMethodName[0]) + "/v/" + EncodingUtil.EncodeURIComponentForRPC(fullMethodName[1]);
            }

            // 3.1)获取数字签名
            String method = "GET";
            URL getUrl = new URL(url);
            String signedUrl = RpcManager.getSignatureUrlGet(method, contentType, getUrl.toString(), params);
            // getSignatureUrlGet returns null when signing throws, and that case is reported as
            // the same 10002 format error.
            if (TextUtils.isEmpty(signedUrl)) {
                JSONObject error = new JSONObject();
                error.put("error_code", "10002");
                error.put("error_no", "10002");
                error.put("error_info", "参数格式不正确");
                error.put("error_extinfo", "API内部错误:[path]");
                throw new IOException("err_json:"+error.toString());
            }

            httpGet(signedUrl, headers, contentType, 3000, callback);
        }
        else {
            JSONObject error = new JSONObject();
            error.put("error_code", "10002");
            error.put("error_no", "10002");
            error.put("error_info", "参数格式不正确");
            error.put("error_extinfo", "API内部错误:[path]");
            throw new IOException("err_json:"+error.toString());
        }
    }

    // 正则表达式校验
    public static boolean isMatch(String content) {
        // 大小写字母、数字、正斜杠、点或下划线
        String regex = "[A-Za-z0-9/._]*";
        // Allows only letters, digits, '/', '.' and '_', so "user/login" matches and
        // "user-info/get" does not. An empty string would match, which is why callers test for
        // emptiness first.
        return Pattern.compile(regex).matcher(content).matches();
    }

    /**
     * Every content type ends up with "; charset=utf-8". Anything that is not form-encoded is sent
     * as JSON, including an empty content type.
     */
    public static void httpPost(String url, String contentType, Map<String, String> headers, String contents, int timeout, Callback callback) {

        if (TextUtils.isEmpty(contentType))
            contentType = "application/json; charset=utf-8";
        else if (contentType.equals("application/x-www-form-urlencoded"))
            contentType = "application/x-www-form-urlencoded; charset=utf-8";
        else if (contentType.equals("application/json"))
            contentType = "application/json; charset=utf-8";
        else
            contentType = "application/json; charset=utf-8";

        // Headers go to the builder as given, while the Content-Type travels as the body's media
        // type.
        RpcManager.postString()
                .url(url)
                .headers(headers)
                .mediaType(MediaType.parse(contentType))
                .content(contents)
                .build()
                .connTimeOut(timeout)
                .readTimeOut(timeout)
                .writeTimeOut(timeout)
                .execute(callback);
    }

    /**
     * Same content-type normalisation as httpPost. Because a GET has no body, the type is sent as
     * a Content-Type header instead.
     */
    public static void httpGet(String url, Map<String, String> headers, String contentType, int timeout, Callback callback) {

        if (TextUtils.isEmpty(contentType))
            contentType = "application/json; charset=utf-8";
        else if (contentType.equals("application/x-www-form-urlencoded"))
            contentType = "application/x-www-form-urlencoded; charset=utf-8";
        else if (contentType.equals("application/json"))
            contentType = "application/json; charset=utf-8";
        else
            contentType = "application/json; charset=utf-8";

        Map<String, String> requestHeaders;
        if (headers != null) {
            // A non-null headers map is written to directly, so the caller's own map ends up
            // holding the Content-Type entry.
            requestHeaders = headers;
            requestHeaders.put("Content-Type", contentType);
        }
        else {
            requestHeaders = new HashMap<>();
            requestHeaders.put("Content-Type", contentType);
        }
        RpcManager.get()
                .url(url)
                .headers(requestHeaders)
                .build()
                .connTimeOut(timeout)
                .readTimeOut(timeout)
                .writeTimeOut(timeout)
                .execute(callback);
    }

    /**
     * Sends form parameters through PostFormBuilder without adding a signature; the caller
     * supplies the final URL.
     */
    public static void httpPostForm(String url, Map<String, String> headers, Map<String, String> params, int timeout, Callback callback) {

        RpcManager.post()
                .url(url)
                .headers(headers)
                .params(params)
                .build()
                .connTimeOut(timeout)
                .readTimeOut(timeout)
                .writeTimeOut(timeout)
                .execute(callback);
    }

    /**
     * Builds the signed POST URL. Four fixed parameters (nonce, version "1.1", timestamp, app_key)
     * are sorted and joined into a query string, and a signature over the method, path, that
     * string, the body and AppSecret is appended. Returns null if any step throws.
     */
    public static String getSignatureUrl(String httpMethod, String contentType, String url, JSONObject content) {
        String newUrl = null;
        try {
            List<String> keys = new ArrayList<String>();
            Map<String, String> params = new HashMap<String, String>();
            keys.add("SignatureNonce");
            keys.add("SignatureVersion");
            keys.add("TimeStamp");
            keys.add("app_key");

            // 生成随机数
            Random rand = new SecureRandom();
            // The nonce is a whole number from 0 to 9999999, drawn from SecureRandom.
            String snonce = ""+rand.nextInt(10000000);

            // 时间戳
            String stimeStamp = BaseTool.getTimeStamp();

            params.put("SignatureNonce", snonce);
            params.put("SignatureVersion", "1.1");
            params.put("TimeStamp", stimeStamp);
            params.put("app_key", AppConfig.getAppId());

            String[] sortedKeys = keys.toArray(new String[]{});

            // The return value is ignored. The sort still reaches sortedKeys because
            // list.toArray(param) copies the sorted elements back into the same array, which is
            // exactly large enough. Natural String order puts capitals first: SignatureNonce,
            // SignatureVersion, TimeStamp, app_key.
            CollectionsSort(sortedKeys);

            String canonicalizedQueryString = "";
            if (keys != null)
            {
                for(int i = 0; i<sortedKeys.length; i++)
                {
                    String key = sortedKeys[i];
                    if(canonicalizedQueryString.equals("")) {
                        canonicalizedQueryString = Tools.percentEncode(key) + "=" + Tools.percentEncode(params.get(key));
                    }
                    else {
                        canonicalizedQueryString += "&" + Tools.percentEncode(key) + "=" + Tools.percentEncode(params.get(key));
                    }
                }
            }
            // The joined query string is escaped a second time for signing, e.g. "A=1&B=2" becomes
            // "A%3D1%26B%3D2". Only this escaped copy goes into the signature; the plain string
            // goes into the URL.
            String encodeString = canonicalizedQueryString.replaceAll("&", "%26").replaceAll("=", "%3D");

            if (TextUtils.isEmpty(contentType))
                contentType = "application/json";

            String stringToFormSign = null;
            // For form content, the raw key=value pairs (not percent-encoded here) are sorted as
            // whole strings and rejoined, e.g. "b=2&a=1" becomes "a=1&b=2". If content is null,
            // stringToFormSign stays null.
            if (contentType.equals("application/x-www-form-urlencoded"))
            {
                if (content != null) {
                    // get query params
                    StringBuilder contentQueryString = new StringBuilder();
                    Iterator<String> iterator = content.keys();
                    while (iterator.hasNext()) {
                        String keyQuery = iterator.next().toString();
                        String valueQuery = content.getString(keyQuery);
                        if (contentQueryString.length() > 0)
                            contentQueryString.append("&");

                        contentQueryString.append(keyQuery).append("=").append(valueQuery);
                    }

                    // sort
                    String[] sortedQueryKeys = contentQueryString.toString().split("&");
                    CollectionsSort(sortedQueryKeys);
                    String queryCompositeDatas = "";
                    if (sortedQueryKeys != null)
                    {
                        for(String sortedQueryKey : sortedQueryKeys)
                        {
                            if(queryCompositeDatas.equals("")) {
                                queryCompositeDatas = sortedQueryKey;
                            }
                            else {
                                queryCompositeDatas += "&" + sortedQueryKey;
                            }
                        }
                    }
                    stringToFormSign = queryCompositeDatas;
                }
            }

            // 获取sign
            String urlPath = new URL(url).getPath();
            String sign;
            // Form requests sign the sorted pair string, while JSON requests sign
            // content.toString(), the same text httpPost sends as the body.
            if (contentType.equals("application/x-www-form-urlencoded"))
                sign = Tools.getSignatureForm(httpMethod, urlPath, stringToFormSign, encodeString, AppSecret);
            else
                sign = Tools.getSignatureJson(httpMethod, urlPath, content != null ? content.toString() : null, encodeString, AppSecret);

            // The signature is appended as it is, after the sorted parameters. The separator is
            // "&" when the URL already has a query, otherwise "?".
            canonicalizedQueryString += "&Signature=" + sign;
            if (!url.contains("?"))
                newUrl = url + "?" + canonicalizedQueryString;
            else
                newUrl = url + "&" + canonicalizedQueryString;
        } catch (Exception e) {
            if (e != null)
                LogUtils.e("LightRequestHelper", e.getMessage());
        }
        return newUrl;

    }
    /**
     * GET variant: each key of content is added to the signed parameters, and the combined set is
     * sorted, so request arguments travel in the query string. Returns null if any step throws.
     */
    public static String getSignatureUrlGet(String httpMethod, String contentType, String url, JSONObject content) {
        String newUrl = null;
        try {
            List<String> keys = new ArrayList<String>();
            Map<String, String> params = new HashMap<String, String>();
            // 获取query参数
            if (content != null) {
                Iterator<String> iterator = content.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    // optString turns each value into its string form before it is stored.
                    String value = content.optString(key);
                    keys.add(key);
                    params.put(key, value);
                }
            }

            // If content already has one of these four names, the generated value replaces its
            // value, and the key appears twice in the sorted list and in the query.
            keys.add("SignatureNonce");
            keys.add("SignatureVersion");
            keys.add("TimeStamp");
            keys.add("app_key");

            // 生成随机数
            Random rand = new SecureRandom();
            String snonce = ""+rand.nextInt(10000000);

            // 时间戳
            String stimeStamp = BaseTool.getTimeStamp();

            params.put("SignatureNonce", snonce);
            params.put("SignatureVersion", "1.1");
            params.put("TimeStamp", stimeStamp);
            params.put("app_key", AppConfig.getAppId());
            String[] sortedKeys = keys.toArray(new String[]{});

            CollectionsSort(sortedKeys);

            String canonicalizedQueryString = "";
            if (keys != null)
            {
                for(int i = 0; i<sortedKeys.length; i++)
                {
                    String key = sortedKeys[i];
                    // Empty keys are skipped, so a JSON key "" never yields a "=value" pair.
                    if(!"".equals(key)) {
                        if (canonicalizedQueryString.equals("")) {
                            canonicalizedQueryString = Tools.percentEncode(key) + "=" + Tools.percentEncode(params.get(key));
                        } else {
                            canonicalizedQueryString += "&" + Tools.percentEncode(key) + "=" + Tools.percentEncode(params.get(key));
                        }
                    }
                }
            }
            String encodeString = canonicalizedQueryString.replaceAll("&","%26").replaceAll("=","%3D");

            if (TextUtils.isEmpty(contentType))
                contentType = "application/json";

            // 获取sign
            String urlPath = new URL(url).getPath();
            String sign;
            // For form GETs the signature covers no body. JSON GETs still sign content.toString(),
            // even though no body is sent.
            if (contentType.equals("application/x-www-form-urlencoded"))
                sign = Tools.getSignatureForm(httpMethod, urlPath, null, encodeString, AppSecret);
            else
                sign = Tools.getSignatureJson(httpMethod, urlPath, content != null ? content.toString() : null, encodeString, AppSecret);

            canonicalizedQueryString += "&Signature="+sign;
            if (!url.contains("?"))
                newUrl = url + "?" + canonicalizedQueryString;
            else
                newUrl = url + "&" + canonicalizedQueryString;
        } catch (Exception e) {
            if (e != null)
                LogUtils.e("LightRequestHelper", e.getMessage());
        }
        return newUrl;

    }

    /**
     * Sorts in natural String order and writes the result back into the given array. Returns null
     * for a null or empty array, which leaves it untouched.
     */
    private static String[] CollectionsSort(String[] param) {
        String[] result = null;
        if (param != null && param.length > 0) {
            ArrayList list = new ArrayList(param.length);
            for (int i = 0; i < param.length; i++) {

                list.add(param[i]);
            }
            Collections.sort(list);
            result = (String[]) list.toArray(param);
        }
        return result;
    }

}
