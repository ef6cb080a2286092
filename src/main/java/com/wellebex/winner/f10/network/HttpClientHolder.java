/*
 * Keeps one OkHttpClient for the module, either supplied through setClient or built lazily on the
 * first fetch, and sends asynchronous GET requests with it. The callback passed to fetch runs on
 * OkHttp's dispatcher thread.
 */
package com.wellebex.winner.f10.network;

import com.wellebex.winner.f10.request.RequestUrl;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;

public class HttpClientHolder {

	/**
	 * volatile so the double-checked locking in initClient publishes a fully built client.
	 */
	private static volatile OkHttpClient client;

	/**
	 * Passing null makes the next fetch build the default client.
	 */
	public static void setClient(OkHttpClient overrideClient) {
		client = overrideClient;
	}

	/**
	 * Returns the client held, building a default one only when none was set. The default has a
	 * 10-second connect timeout.
	 */
	private static OkHttpClient initClient() {
		// The field is read into a local variable so that the checks and the return all use the
		// same value.
		OkHttpClient c = client;
		if (c == null) {
			synchronized (HttpClientHolder.class) {
				c = client;
				if (c == null) {
					OkHttpClient.Builder ohb = new OkHttpClient.Builder();

					ohb.connectTimeout(10, TimeUnit.SECONDS);
					c = ohb.build();
					client = c;
				}
			}
		}
		return c;
	}

	public static void fetch(RequestUrl url, Callback callback) {
		// The URL is RequestUrl's toString value.
		fetch(url.toString(), callback);
	}

	public static void fetch(String url, Callback callback) {
		okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
		builder.url(url);
		// enqueue returns at once, and the response arrives later through callback.
		initClient().newCall(builder.build()).enqueue(callback);
	}
}
