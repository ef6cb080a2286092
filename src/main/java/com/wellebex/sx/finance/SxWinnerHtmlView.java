/*
 * A home-module view that hosts a web page for the store list and connects it to native code. init
 * inflates the layout, sets up the web view and title bar, and connects SxJsFunction (exposed to
 * page scripts) to SxJsNative (which drives the title bar). Back presses walk the web history
 * first. The two loadUrlRefresh methods run page JavaScript callbacks when a share or payment
 * result comes back.
 */
package com.wellebex.sx.finance;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.wellebex.common.config.AppConfigManager;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.sxwebview.SxJsFunction;
import com.wellebex.winner.business.sxwebview.SxJsNative;
import com.wellebex.winner.business.sxwebview.SxWinnerHtmlHeadView;
import com.wellebex.winner.business.webview.WinnerWebView;

public class SxWinnerHtmlView extends BaseView {

	private WinnerWebView mWebView;
	private SxWinnerHtmlHeadView mTitleView;
	private SxJsFunction mJsFunction;
	private SxJsNative mJsNative;
	
	public SxWinnerHtmlView(Context context,String name, Bundle bundle) {
		super(context, name, bundle);
		this.init();
	}

	@Override
	protected void init() {
		// The layout is inflated without a parent, and the result becomes the view's container
		// before any findViewById call.
		container = (LinearLayout) inflater.inflate(com.wellebex.winner.trade.R.layout.sx_winner_html_activity, null);

		mWebView = (WinnerWebView) this.findViewById(com.wellebex.winner.trade.R.id.web_view);
		// 2: no cache
		mWebView.getSettings().setCacheMode(2);
		mWebView.getSettings().setSavePassword(false);
		mTitleView = (SxWinnerHtmlHeadView) findViewById(com.wellebex.winner.trade.R.id.winner_html_title);
		mTitleView.setNeedImmersive(true);
		mTitleView.setWebView(mWebView);
		// Both helpers need an Activity, so this view must be built with an Activity context or
		// the cast throws.
		mJsFunction = new SxJsFunction((Activity)context, mWebView);
		mJsNative = new SxJsNative((Activity)context, mTitleView);
		mJsFunction.setJsFunctionListener(mJsNative);
		// Page scripts reach mJsFunction through the global name "action".
		mWebView.addJavascriptInterface(mJsFunction, "action");

		createTitle();
		
		String storeUrl = AppConfigManager.getInstance().getServiceConfig().getUrl("store_list_url");
		if(storeUrl.contains("?")){
			storeUrl = storeUrl + "&appversion=6.4.3.6";
		}else {
			storeUrl = storeUrl + "?appversion=6.4.3.6";
		}
		mWebView.loadUrl(storeUrl);
	}

	private void createTitle(){
		mTitleView.setWinnerHtmlTitleViewListener(new SxWinnerHtmlHeadView.WinnerHtmlTitleViewListener() {
			@Override
			public void childViewClick(Object value) {
				mWebView.loadUrl(value.toString());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	/**
	 * Back first steps through the web history and consumes the key. Only at the first page does
	 * the key go to the base view.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void loadUrlRefresh(int callback) {
		if (callback != SxJsFunction.CALLBACK_CODE_NULL) {
			String jsFunction = mJsFunction.getJsCallbackFunction(callback);
			mWebView.loadUrl(jsFunction);
		}
	}

	@Override
	public void loadUrlRefresh(int callback, int errCode, String result) {
		if (callback != SxJsFunction.CALLBACK_CODE_NULL) {
			String jsCallback = mJsFunction.getJsCallbackFunction(callback);
			JSONObject jsonObject = null;
			String jsFunc = "";
			try {
				jsonObject = new JSONObject(jsCallback);
				jsFunc = jsonObject.getString("func");
				jsonObject.remove("func");
				jsonObject.put("errCode", errCode);
				jsonObject.put("result", result);
			} catch (JSONException e) {
				LogUtils2.error("HSEXCEPTION",e.getMessage());
			}
			
			// If parsing fails or "func" is blank, no script runs.
			if(CommonUtils.isBlank(jsFunc) || jsonObject == null){
				return;
			}
			
			StringBuffer publicFunction = new StringBuffer("javascript:").append(jsFunc).append("(").append(jsonObject.toString()).append(");");
			mWebView.loadUrl(publicFunction.toString());
		}
	}
	
}
