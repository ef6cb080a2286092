/*
 * Navigation and load callbacks for WinnerWebView: errors switch the owning view to its error
 * page, SSL errors cancel the load, and followed links are either finished, swallowed, forwarded
 * to another page or loaded normally. After each page finishes it closes the activity's progress
 * dialog and runs the view's presenter callback once.
 */
package com.wellebex.winner.business.deprecatedwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.business.base.AbstractBaseActivity;

public class WinnerWebViewClient extends WebViewClient {
	
	private Context context;
    private WinnerWebView winnerWebView;
	
	public WinnerWebViewClient(Context context, WinnerWebView winnerWebView) {
		this.context = context;
        this.winnerWebView = winnerWebView;
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        winnerWebView.loadUrl(WinnerWebView.WEB_ERROR);
    }

	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtils2.debug("test", "shouldOverrideUrlLoading---"+url);
		if (url == null) {
			return super.shouldOverrideUrlLoading(view, "");
		}
		// context must be an Activity here; the fixed return address closes it instead of loading.
		if (url.equals("http://return.example/")) {
			((Activity) context).finish();
			return true;
		}else if (url.startsWith("android://")){
			return true;
		}else{
			// The Bundle's extras plus the clicked url go to PageNavigator, and this WebView keeps
			// its current page.
			if (view.getTag()!=null && view.getTag() instanceof Bundle) {
				Intent intent = new Intent();
				intent.putExtras((Bundle)view.getTag());
				intent.putExtra("url", url);
				PageNavigator.forward(context, "1-825", intent);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (context instanceof AbstractBaseActivity) {
			((AbstractBaseActivity) context).dismissProgressDialog();
		}
		/*
		 * 股票价格交互回调，只执行一次
		 */
		DeWinnerWebInterface deWinnerWebInterface = winnerWebView.getWebHomeTradePresenter();
		// Cleared after the call, so later page loads skip it until a new presenter is set.
		if(deWinnerWebInterface != null){
			deWinnerWebInterface.stockPriceInteract();
			winnerWebView.setWebHomeTradePresenter(null);
		}
	}
	
}
