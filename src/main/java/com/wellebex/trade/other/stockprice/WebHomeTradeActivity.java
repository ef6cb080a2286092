/*
 * Hosts the stock price web page. At page init it creates the StockPricePresenter and attaches it,
 * together with a JsFunction object exposed to page scripts as interactObj, to the WinnerWebView.
 * The presenter then picks the URL from the activity id. loadUrl is the presenter's way back into
 * the web view, and onResume hides the header and the fill view.
 */
package com.wellebex.trade.other.stockprice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.trade.other.R;
import com.wellebex.winner.business.deprecatedwebview.WinnerWebView;
import com.wellebex.winner.business.webview.JsFunction;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

public class WebHomeTradeActivity extends AbstractTradeActivity
{
	private WinnerWebView webview;

	private StockPricePresenter presenter;

	@Override
	protected void onSetContentView(Context context, ViewGroup content)
	{
		View.inflate(context, R.layout.activity_stock_price, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage()
	{
		super.onWellebexInitPage();
		// The presenter and webview must both be set up before loadPage, because loadPage calls
		// back into loadUrl on this activity.
		presenter = new StockPricePresenter(WebHomeTradeActivity.this);
		webview = (WinnerWebView) findViewById(R.id.webview);
		webview.addJavascriptInterface(new JsFunction(WebHomeTradeActivity.this), "interactObj");
		webview.setWebHomeTradePresenter(presenter);
		presenter.loadPage(getActivityId());
		registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
			}
		}, new IntentFilter());

	}

	/**
	 * 加载页面
	 * 
	 * @param url
	 */
	public void loadUrl(String url)
	{
		webview.loadUrl(url);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		getHeader().setVisibility(View.GONE);
		getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
	}

}
