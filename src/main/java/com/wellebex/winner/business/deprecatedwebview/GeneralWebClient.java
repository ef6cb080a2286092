/*
 * Base WebViewClient whose subclasses must supply onError: load failures reported by the WebView
 * are passed straight to it, "tel:" links are handed to the system as a view intent instead of
 * loading, and any SSL certificate error cancels the load.
 */
package com.wellebex.winner.business.deprecatedwebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 通用的WebViewClient：拨号链接交由系统处理，加载错误交由子类的onError处理
 */
public abstract class GeneralWebClient extends WebViewClient {

	/**
	 * Local asset page address; nothing in this class loads it, so subclasses decide when to use
	 * it.
	 */
	public static final String WEB_ERROR_URL = "file:///android_asset/web_error/404x.html";
	protected View errorView;
	protected Context mContext;

	public GeneralWebClient(Context context, View errorView) {
		super();
		this.errorView = errorView;
		mContext = context;
	}

	/**
	 * 连接错误
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		onError(view, errorCode, description, failingUrl);
	}

	public abstract void onError(WebView view, int errorCode, String description, String failingUrl);

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null) {
			return super.shouldOverrideUrlLoading(view, "");
		}
		// Returning true marks the link as handled, so the WebView does not try to load the tel:
		// URL itself.
		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mContext.startActivity(intent);

			return true;
		} else {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	}

	/**
	 * SSL 证书错误时取消加载
	 */
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

}
