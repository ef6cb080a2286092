package com.wellebex.information.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.config.ServiceConfig;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_information.R;
import com.wellebex.winner.business.hswidget.ProgressAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class MyWebView extends LinearLayout {

	private WebView webView;

	private ProgressAnimator mSlowlyProgressBar;
	private Context context;
	private FrameLayout errorLayout;
	private String mUrl;

	/**
	 * A key passed to loadUrl to show the bundled error page, not an address itself.
	 */
	private static final String WEB_ERROR = "winner_web_error";
	private static final String WEB_ERROR_URL = "file:///android_asset/web_error/404x.html";
	private ArrayList<Pattern> whiteList = new ArrayList<Pattern>();
	private HashMap<String, Boolean> whiteListCache = new HashMap<String, Boolean>();
	private WinnerWebViewClient client;
	
	class WinnerWebViewClient extends WebViewClient {
		private Context ctx;
		private MyWebView winnerWebView;

		public WinnerWebViewClient(Context context, MyWebView winnerWebView) {
			this.ctx = context;
			this.winnerWebView = winnerWebView;
		}

		public void onPageStarted(WebView view, String url, Bitmap icon) {
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL error aborts the load.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils2.debug("test", "shouldOverrideUrlLoading---" + url);
			
			boolean isIntercept = false;
			// A one-pass loop, so each case can break to the single return.
			do {
				if (url == null) {
					isIntercept = super.shouldOverrideUrlLoading(null, "");
					break;
				}

				// 约定的返回地址，关闭当前页面
				if (url.equals("http://back.app.example/")) {
					((Activity) context).finish();
					isIntercept = true;
					break;
				}

				if (url.startsWith("android://")) {
					isIntercept = true;
					break;
				}

				// Any tag set through setIsOpenNewPage or setWebViewTag turns links into page
				// forwards. A Bundle tag also copies its extras into the intent.
				if (view.getTag() != null) {
					Object ex = view.getTag();
					Intent intent = new Intent();
					if (ex instanceof Bundle) {
						intent.putExtras((Bundle) ex);
					}
					intent.putExtra("url", url);
					ServiceConfig sc = AppConfigManager.getInstance().getServiceConfig();
					// The js_action extra is chosen by which page this view loaded: the configured
					// select_stock_url or the local specialData index file.
					if (mUrl.equals(sc.getUrl("select_stock_url"))) {
						intent.putExtra("js_action", "select_stock_url");
					} else if (mUrl.equals("file:///" + context.getFilesDir().getPath() + "/specialData/index.html")) {
						intent.putExtra("js_action", "ht_select_data_stock_url");
					}
					PageNavigator.forward(context, "1-65", intent);
					isIntercept = true;
					break;
				}

				// Untagged views keep the default WebView behaviour.
				isIntercept = super.shouldOverrideUrlLoading(view, url);
			} while (false);

			return isIntercept;
		}
	}
	
	class MyChromeClient extends WebChromeClient {
		
		/**
		 * Stays null unless setTitleView is called, in which case page titles are not shown.
		 */
		private TextView titleView;
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (titleView != null) {
				titleView.setText(title);
			}
		}

		public void setTitleView(TextView titleView) {
			this.titleView = titleView;
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			if (mSlowlyProgressBar != null) {
				// Passes the 0 to 100 progress to the animated bar.
				mSlowlyProgressBar.setProgress(newProgress);
			}
		}
	}
	
	public MyWebView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		this.setLayoutParams(new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.web_layout, null);

		this.addView(view);
		webView = (WebView) view.findViewById(R.id.winner_webview);
		this.errorLayout = (FrameLayout) view
				.findViewById(R.id.FL_network_error);
		View reload = view.findViewById(R.id.BT_reload);
		reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryLoad();
			}
		});

		client = new WinnerWebViewClient(context, this);
		webView.setWebViewClient(client);
		
		// The screen width sizes the progress bar; the cast needs an Activity context.
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		mSlowlyProgressBar = new ProgressAnimator(view.findViewById(R.id.slowly_progress_bar), display.getWidth()).setInterval(3);
		
		webView.setWebChromeClient(new MyChromeClient());
		
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		// Appends a marker to the default user agent so pages can detect this client.
		ws.setUserAgentString(ws.getUserAgentString() + "TZYJ");
		ws.setSavePassword(false);
		// Fixed at 100 so page text ignores the system font scale.
		ws.setTextZoom(100);

		// Removes these named bridge objects so page scripts cannot reach them.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

	}
	
	public void setIsOpenNewPage(boolean setFlag) {
		if (true == setFlag) {
			// Any non-null tag makes shouldOverrideUrlLoading forward links to another page.
			this.webView.setTag("isOpenNewPage");
		} else {
			this.webView.setTag(null);
		}
	}

	public void setWebViewTag(Object tag) {
		this.webView.setTag(tag);
	}

	public void addJavascriptInterface(Object object, String name) {
		this.webView.addJavascriptInterface(object, name);
	}

	public void loadUrl(String url) {
		// The error key leaves mUrl unchanged, so a reload returns to the last real page.
		if (url.equals(WEB_ERROR)) {
			webView.loadUrl(WEB_ERROR_URL);
			errorLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			// A normal load hides the error overlay and shows the WebView again.
			if (errorLayout.getVisibility() == View.VISIBLE) {
				errorLayout.setVisibility(View.GONE);
			}
			if (webView.getVisibility() == View.GONE) {
				webView.setVisibility(View.VISIBLE);
			}
			mUrl = url;
			webView.loadUrl(mUrl);
		}
	}

	private void tryLoad() {
		// Posted to the view's queue; nothing happens before any real address was loaded.
		this.post(new Runnable() {
			@Override
			public void run() {
				if (mUrl != null) {
					loadUrl(mUrl);
				}
			}
		});
	}
	
	public void reload() {
		if (webView != null && webView.getUrl() != null) {
			// While the error page is shown, the remembered address is loaded again instead of
			// reloading the error page.
			if (webView.getUrl().equals(WEB_ERROR_URL)) {
				loadUrl(mUrl);
			} else {
				webView.reload();
			}
		}
	}

	public WebView getWebView() {
		return webView;
	}
}
