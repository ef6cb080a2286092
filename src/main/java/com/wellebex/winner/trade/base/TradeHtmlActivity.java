/*
 * Displays a web page inside the trade screen frame, with the URL and title taken from intent
 * extras. A progress dialog is shown before loading and dismissed when the page finishes. Every
 * link opens in the same WebView. Both the system back key and the header back button step back
 * through the web history before leaving the screen.
 */
package com.wellebex.winner.trade.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.winner.trade.R;

public class TradeHtmlActivity extends AbstractTradeActivity {

	private WebView webView;
	private String url;
	private String titleStr;

	@Override
	protected void onSetContentView(Context context, ViewGroup content) {
		View.inflate(context, R.layout.html_activity, this.getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		webView = (WebView) findViewById(R.id.help_contents);
		webView.setWebViewClient(new HelpClient());
		// These three named bridge objects are removed before JavaScript is turned on below.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSavePassword(false);
		
		if(getIntent().hasExtra("key_url")){
			url = getIntent().getStringExtra("key_url");
		}
		if (getIntent().hasExtra("activity_title_key")) {
			titleStr = getIntent().getStringExtra("activity_title_key");
		}
		
		// The "url" and "title_name" extras are read after "key_url" and "activity_title_key", so
		// they win when both are present.
		if (getIntent().hasExtra("url")) {
			url = getIntent().getStringExtra("url");
		}
		
		if (getIntent().hasExtra("title_name")) {
			titleStr = getIntent().getStringExtra("title_name");
		}
		
		
		// With no URL, nothing is loaded and no progress dialog is shown.
		if(url != null){
			showProgressDialog();
			webView.loadUrl(url);
		}
	}
	
	@Override
	protected void createTitleView() {
		super.createTitleView();
		// Stretches the header title view to the full width.
		ViewGroup.LayoutParams lp = mHeaderView.getTitleView().getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mHeaderView.getTitleView().setLayoutParams(lp);
	}

	

	@Override
	public CharSequence getCustomeTitle() {
		// With no title extra, the superclass title is used.
		return titleStr == null ? super.getCustomeTitle() : titleStr;
	}

   @Override
   public void onBackPressed() {
	    if (webView.canGoBack()) {
           webView.goBack();
       }else{
		   super.onBackPressed();
	   }
   }
	
	@Override
	public void onHeaderClick(final String viewTag) {
		if (viewTag.equals("head_btn_back")) {
			if (webView.canGoBack()) {
			     webView.goBack();
			 } else {
			     exit();
			}
		} else {
			super.onHeaderClick(viewTag);
		}
	}
	
	private final class HelpClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {

			// Only pages from the app's asset folder replace the header title with the document
			// title.
			if (url.startsWith("file:///android_asset/")) {
				mHeaderView.getTitleView()
						.setText(view.getTitle());
			}
			dismissProgressDialog();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The link is loaded explicitly, and returning true stops the WebView from handling it
			// again; this keeps navigation inside this view.
			view.loadUrl(url);
			return true;
		}
	}
}
