/*
 * A LinearLayout wrapping an inflated WebView and a network-error panel, set up with
 * WinnerWebViewClient and WinnerChromeClient. loadUrl switches between the two: the WEB_ERROR
 * marker loads a local error page and shows the panel, while any other URL hides the panel, shows
 * the WebView and is remembered in mUrl. The client sends load errors back through
 * loadUrl(WEB_ERROR), and the reload button, tryLoad and reload return to the remembered URL. The
 * presenter set here is read by the client after a page finishes.
 */
package com.wellebex.winner.business.deprecatedwebview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.winner.business.R;
import com.wellebex.winner.business.webview.WinnerChromeClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class WinnerWebView extends LinearLayout {
	
	public static final String WEB_ERROR = "winner_web_error";
	public static final String WEB_ERROR_URL = "file:///android_asset/web_error/404x.html";
	private Context context;
	private WebView webView;
	private FrameLayout errorLayout;
	private WinnerWebViewClient client;
	private WinnerChromeClient chrome;
	private DeWinnerWebInterface deWinnerWebInterface;

	private ArrayList<Pattern> whiteList;
	private HashMap<String, Boolean> whiteListCache;

	/**
	 * Last real URL passed to loadUrl; the error marker never overwrites it, so a retry returns to
	 * the failed page.
	 */
	private String mUrl;
	public WinnerWebView(Context context) {
		super(context);
		whiteList = new ArrayList<Pattern>();
		whiteListCache = new HashMap<String, Boolean>();
		this.context = context;
		init();
	}
	public WinnerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		whiteList = new ArrayList<Pattern>();
		whiteListCache = new HashMap<String, Boolean>();
		this.context = context;
		init();
	}
	public WinnerWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		whiteList = new ArrayList<Pattern>();
		whiteListCache = new HashMap<String, Boolean>();
		this.context = context;
		init();
	}
	private void init() {
		// Runs from each constructor after the fields are set, since it uses context to inflate
		// the layout.
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		View view = LayoutInflater.from(context).inflate(R.layout.winner_webview_layout, null);
		addView(view);
		webView = (WebView) view.findViewById(R.id.winner_webview);
		errorLayout = (FrameLayout) view.findViewById(R.id.FL_network_error);
		view.findViewById(R.id.BT_reload).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tryLoad();
			}
		});
		
		client = new WinnerWebViewClient(context, this);
		chrome = new WinnerChromeClient();
		webView.setWebViewClient(client);
		webView.setWebChromeClient(chrome);
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility") ;
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setSavePassword(false);
        settings.setTextZoom(100);
	}
	
	public void setWebHomeTradePresenter(DeWinnerWebInterface deWinnerWebInterface){
		this.deWinnerWebInterface = deWinnerWebInterface;
	}
	
	public DeWinnerWebInterface getWebHomeTradePresenter(){
		return deWinnerWebInterface;
	}
	
	/**
	 * A Bundle tag makes WinnerWebViewClient open followed links as new pages carrying its extras
	 * instead of loading them here.
	 */
	public void setWebViewTag(Bundle b) {
		webView.setTag(b);
	}
	
	@JavascriptInterface
	public void addJavascriptInterface(Object object, String name) {
		
		webView.addJavascriptInterface(object, name);
		
	}
	
	public void setWebChromeClient(WebChromeClient chrome){
		webView.setWebChromeClient(chrome);
	}
	
	public Boolean canGoBack(){
		return webView.canGoBack();
	}
		
	public void loadUrl(String url) {
		
		// url must be non-null, since equals is called on it.
		if (url.equals(WEB_ERROR)) {
			webView.loadUrl(WEB_ERROR_URL);
			errorLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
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
	
	/**
	 * Posted to the view's message queue, so the load runs later on the UI thread rather than
	 * inside the click handler.
	 */
	public void tryLoad() {
		post(new Runnable() {
			public void run() {
				loadUrl(mUrl);
			}
		});
	}
	
	/**
	 * Keyed tag only; WinnerWebViewClient reads the plain tag from setWebViewTag, not this one.
	 */
	public void setkeyTag(int key, Object tag){
		webView.setTag(key, tag);
	}
	
	public void reload() {
		if (webView != null && webView.getUrl() != null) {
			// Reloading while the error page shows would only reload that page, so the last real
			// URL goes through loadUrl again, which also hides the error panel.
			if(webView.getUrl().equals(WEB_ERROR_URL)){
				loadUrl(mUrl);
			} else {
				webView.reload();
			}
		}
	}
	
}
