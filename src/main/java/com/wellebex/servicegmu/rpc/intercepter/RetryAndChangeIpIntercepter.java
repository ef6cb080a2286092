package com.wellebex.servicegmu.rpc.intercepter;

import com.wellebex.servicegmu.rpc.dns.DnsManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When the gateway host cannot be reached, tries once more on the address looked up ahead
 * (DnsManager), keeping the host in the Host header.
 */
public class RetryAndChangeIpIntercepter implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            String host = request.url().host();
            String ip = DnsManager.getInstance().getIp(host);
            if (ip == null || ip.equals(host)) {
                throw e;
            }
            HttpUrl byIp = request.url().newBuilder().host(ip).build();
            return chain.proceed(request.newBuilder().url(byIp).header("Host", host).build());
        }
    }
}
