package com.wellebex.winner.f10.network;

import com.wellebex.winner.f10.request.RequestUrl;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;

/**
 * One OkHttp client shared by every F10 request.
 */
public class HttpClientHolder {

	private static volatile OkHttpClient client;

	/**
	 * Replaces any client already held, including a default one built earlier. Passing null makes
	 * the next fetch build a default client.
	 */
	public static void setClient(OkHttpClient overrideClient) {
		client = overrideClient;
	}

	/**
	 * Builds a default client only when none was set. The default has a 10-second connect timeout.
	 */
	private static void initClient() {
		if (client == null) {
			synchronized (HttpClientHolder.class) {
				if (client == null) {
					OkHttpClient.Builder ohb = new OkHttpClient.Builder();

					ohb.connectTimeout(10, TimeUnit.SECONDS);
					client = ohb.build();
				}
			}
		}
	}

	private static OkHttpClient currentClient() {
		OkHttpClient c;
		while ((c = client) == null) {
			initClient();
		}
		return c;
	}

	/**
	 * The call is enqueued asynchronously, so the callback runs on an OkHttp worker thread, not
	 * the UI thread.
	 */
	public static void fetch(RequestUrl url, Callback callback) {
		okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
		builder.url(url.toString());
		currentClient().newCall(builder.build()).enqueue(callback);
	}

	public static void fetch(String url, Callback callback) {
		okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
		builder.url(url);
		currentClient().newCall(builder.build()).enqueue(callback);
	}
}
