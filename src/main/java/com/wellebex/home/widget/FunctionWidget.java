/*
 * Routes taps on home-page function tiles to their targets. Subclasses tag each clickable view
 * with a Bundle holding "jumpId" and optionally "title_name", and register this object as its
 * click listener. onClick reads that tag and does one of four things: opens an in-home view
 * through HomeViewManager, forwards through PageNavigator, opens a web page via forwardWebView, or
 * sends a minute-quote request. mHandler receives the reply to that request. It reads the name and
 * isFlag fields set by the last onClick, builds an encrypted query and opens the resulting page,
 * so the click must come before the reply.
 */
package com.wellebex.home.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.trade2.LoginInfoRequest;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.manager.ActivityStack;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ServiceConfig;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;
import com.wellebex.winner.business.inter.BasePage;
import com.wellebex.mystock.tools.AesCipher;
import com.wellebex.winner.business.utils.LoginHelper;
import com.wellebex.winner.business.utils.UrlBuilder;

import java.util.Map;

public abstract class FunctionWidget extends BasePage implements View.OnClickListener {
	private Map<String, Button> functions = null;
	private Context context;
	private boolean textPositionFlag = false;
	/**
	 * Title of the last tapped tile; mHandler uses it as the web page title when the quote reply
	 * arrives.
	 */
	private String name;
	/**
	 * Set by onClick for the two quote-request entries. In mHandler, true selects the service page
	 * URL and false the account analysis URL.
	 */
	private boolean isFlag;
	private LoginInfoRequest loginPacket;
	public FunctionWidget(Activity context, Handler mHandler) {
		super(context, mHandler);
		this.context = context;
	}


	public FunctionWidget(AbstractBaseActivity context, Handler mHandler, boolean textPositionFlag) {
		super(context, mHandler);
		this.textPositionFlag = textPositionFlag;
		this.context = context;
	}

	@Override
	public void OnResume() {

	}

	@Override
	public void OnPause() {
	}

	@Override
	public void onClick(View v) {
		// The tag Bundle itself is passed on and changed below, so an "index" put into it stays on
		// the view's tag for later taps.
		Bundle b = (Bundle) v.getTag();
		String jumpId = ((Bundle) v.getTag()).getString("jumpId");
		name = ((Bundle) v.getTag()).getString("title_name");
		// Ids registered with HomeViewRegistry open inside the home screen. Three of them share
		// the view "1-21-31" and differ only in the "index" they pass; for example, "1-68" opens
		// "1-21-31" with index 2.
		if (HomeViewRegistry.getInstance().getRegistry().containsKey(jumpId)) {
			if (jumpId.equals("1-36")){
				b.putInt("index", 1);
				jumpId = "1-21-31";
			} else if(jumpId.equals("1-68")) {
				b.putInt("index", 2);
				jumpId = "1-21-31";
			}else if(jumpId.equals("1-21-31")) {
				b.putInt("index", 0);
				jumpId = "1-21-31";
			}
			HomeViewManager.getInstance().openView(jumpId, b);
		} else {
			if (jumpId.equals("1-21-52")) {
				Intent intent = new Intent();
				intent.putExtra("tradeType", 1);
				intent.putExtra("isAccountEnable", true);
				// When user login is required, login page "1-3" opens first with "1-21-1" as the
				// next page. Otherwise, if no trade account is selected yet, the route goes
				// through "1-21-1" first.
				if (AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
					intent.putExtra("next_activity_id", "1-21-1");
					PageNavigator.forward(v.getContext(), "1-3", intent);
				} else {
					if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null) {
						intent.putExtra("next_activity_id", "1-21-4-14-7");
						PageNavigator.forward(activity, "1-21-1",intent);
					} else {
						PageNavigator.forward(activity, "1-21-4-14-7",intent);
					}
				}
			} else if (jumpId.equals("1-21-4-6")) {
				Intent intent = new Intent();
				intent.putExtra("tradeType", 1);
				intent.putExtra("index", 3);
				PageNavigator.forward(activity, "1-21-4", intent);
			} else if ("1-18-6".equals(jumpId)) {
				PageNavigator.forward(v.getContext(), "1-18");
			} else if (jumpId.equals("1-64")) {
				ServiceConfig serviceConfig = AppConfigManager.getInstance().getServiceConfig();
				Bundle extra = new Bundle();
				String url = serviceConfig.getUrl("new_stock_calendar_url");
				forwardWebView(url, "", false, extra, "1-64");
			} else if (jumpId.equals("1-65")) {
				forwardWebView(AppConfigManager.getInstance().getServiceConfig().getUrl("select_stock_url"), "", false);
			} else if (jumpId.equals("1-66")) {
				forwardWebView(AppConfigManager.getInstance().getServiceConfig().getUrl("stock_school_url"), "", false);
			} else if (jumpId.equals("1-63")) {
				forwardWebView(AppConfigManager.getInstance().getServiceConfig().getUrl("app_integration_url"), b.getString("title_name"), false);
			} else if (jumpId.equals("1-74")) {
				forwardWebView(AppConfigManager.getInstance().getServiceConfig().getUrl("daily_checking_url"), b.getString("title_name"), false);
			} else if (jumpId.equals("1-75")) {
				forwardWebView(AppConfigManager.getInstance().getServiceConfig().getUrl("economic_calendar_url"), b.getString("title_name"), false);
			} else if (jumpId.equals("2-38")) {
				ServiceConfig serviceConfig = AppConfigManager.getInstance().getServiceConfig();
				Bundle extra = new Bundle();
				extra.putBoolean("isNoWinnerTitle", true);
				forwardWebView(serviceConfig.getUrl("store_list_url"), "商城", false, extra);
			}else if(jumpId.equals("1-67"))
			{
				// Requests minute data and records which page the reply should open. The
				// navigation happens in mHandler once the reply with function id 2306 arrives.
				StockHistoryMinuteQuote request = new StockHistoryMinuteQuote();
				request.setCodeInfo(new CodeInfo("4352-1A0001"));
				MacsNetManager.sendPacket(request,mHandler);
				isFlag = false;
			}else if(jumpId.equals("1-69"))
			{
				StockHistoryMinuteQuote request = new StockHistoryMinuteQuote();
				request.setCodeInfo(new CodeInfo("4352-1A0001"));
				MacsNetManager.sendPacket(request,mHandler);
				isFlag = true;
			}
			else if (jumpId.equals("1-60")) {
				LoginHelper.getInstance().openLoginPage(activity);
			} else if (jumpId.equals("1-62")) {
				// For one app type this opens a URL from the param config in page "1-826"; other
				// app types go to the trade entry through LoginHelper.
				if ("acmesec".equals(AppConfigManager.getInstance().getAppType())) {
					Intent intent = new Intent();
					intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
					intent.putExtra("activity_title_key", "示例掌厅");
					PageNavigator.forward(activity, "1-826", intent);
				} else {
					LoginHelper.getInstance().openTrade(activity);
				}
			} else if (jumpId.equals("1-70")) {
				PageNavigator.forward(activity, "1-70");
			} else if (jumpId.equals("1-21-17-9")) {
				Intent intent = new Intent();
				intent.putExtra("tradeType", 1);
				PageNavigator.forward(activity, "1-21-17-9", intent);
			} else if (jumpId.equals("1-21-74")) {
				// no action for this entry
			} else if (jumpId.equals("1-19")) {
				String supportUrl = AppConfigManager.getInstance().getParamConfig().getString("help_support");
				Intent intent = new Intent();
				intent.putExtra("url", supportUrl);
				intent.putExtra("is_weixin_share", true);
				intent.putExtra("remove_head", true);
				PageNavigator.forward(context, "1-825", intent);
			} else if (jumpId.equals("1-21-73")) {
				Intent intent = new Intent();
				intent.putExtra("next_activity_id", "1-21-73-1");
				intent.putExtra("title_name", name);
				intent.putExtra("fromActivity", "1-21-73-1");
				PageNavigator.forward(context, "1-21-73-1", intent);
			} else if (jumpId.equals("1-21-75")) {
				// no action for this entry
			}  else if ("acmesec".equals(AppConfigManager.getInstance().getAppType()) && jumpId.equals("1-826")) {
				Intent intent = new Intent();
				intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
				intent.putExtra("activity_title_key", "示例掌厅");
				PageNavigator.forward(context, "1-826", intent);
			}  else if (jumpId.equals("1-1-5") || jumpId.equals("1-1-6")) {
				// pass every tag entry on as a string extra
				Intent intent = new Intent();
				// Every tag value becomes its string form, so an int such as index 1 arrives as
				// the extra "1".
				for(String str : b.keySet()){
					intent.putExtra(str, b.get(str).toString());
				}
				PageNavigator.forward(context, jumpId,intent);
			} else {
				// Unmatched ids are forwarded directly as page ids with no extras.
				PageNavigator.forward(context, jumpId, null);
			}
		}

	}


	/**
	 * Same as the full overload with no extras and the default page.
	 */
	private void forwardWebView(String url, String title_name, Boolean isTitleNull) {
		forwardWebView(url, title_name, isTitleNull, null);
	}

	private void forwardWebView(String url, String title_name, Boolean isTitleNull, Bundle extras) {
		forwardWebView(url, title_name, isTitleNull, extras, null);
	}

	/**
	 * Adds the common parameters to the URL using the current activity. It then merges extras
	 * after the title, so an extras entry with the same key replaces the title. If extras hold
	 * "isNoWinnerTitle" as true, page "2-38" opens from the current activity. Otherwise linkId
	 * opens from this page's activity, or "1-825" when linkId is null or empty.
	 */
	private void forwardWebView(String url, String title_name, Boolean isTitleNull, Bundle extras, String linkId) {
		Intent intent = new Intent();
		intent.putExtra("url",UrlBuilder.fillCommonParams(ActivityStack.getInstance().getCurrentActivity(), url));

		intent.putExtra("title_name", title_name);
		if (isTitleNull) {
			intent.putExtra("no_title", true);
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		boolean isNoWinnerTitle = false;
		if (intent.getExtras() != null) {
			isNoWinnerTitle = intent.getExtras().getBoolean("isNoWinnerTitle", false);
		}
		if (isNoWinnerTitle) {
			PageNavigator.forward(ActivityStack.getInstance().getCurrentActivity(), "2-38", intent);
		} else {
			if (TextUtils.isEmpty(linkId)) {
				linkId = "1-825";
			}
			PageNavigator.forward(activity, linkId, intent);

		}
	}

	@Override
	public void ReceiveData(INetworkEvent event) {

	}
    /**
     * Receives replies to the quote requests sent from onClick. Messages whose obj is not an
     * INetworkEvent are ignored, and only function id 2306 is acted on.
     */
    public Handler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {	

        	if(msg.obj==null||!(msg.obj instanceof INetworkEvent))
				return;
			INetworkEvent event = (INetworkEvent)msg.obj;
			
			switch(event.getFunctionId()) {
			case 2306:
	        	StockHistoryMinuteQuote request = new StockHistoryMinuteQuote(event.getMessageBody());
	        	// The reply's total volume becomes the last field of the string that gets
	        	// encrypted.
	        	String totalVolume = String.valueOf(request.getTotalVolume());
	        	ServiceConfig serviceConfig = AppConfigManager.getInstance().getServiceConfig();
				// isFlag selects the service page, otherwise the account analysis page is opened
				String serviceParams;
				String serviceUrl;
				if (isFlag) {
					serviceParams = serviceConfig.getServiceItem("service_im_url").params;
					serviceUrl = serviceConfig.getServiceItem("service_im_url").url_release;
				} else {
					serviceParams = serviceConfig.getServiceItem("account_analyse_url").params;
					serviceUrl = serviceConfig.getServiceItem("account_analyse_url").url_release;
				}
				String decryString =null;

				String ancyLoginName = null;
				// With no selected trade account the client id is null, and the string
				// concatenation below writes the text "null" in its place.
				String userName = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()==null?null:AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getClientId();
				String loginName = AppConfigManager.getInstance().getDataConfig().getLoginName();
				String phone =AppConfigManager.getInstance().getDataConfig().getValue("user_telephone");
				// The telephone is sent only when it differs from the login name. When they match,
				// that field is null and also reads "null" in the joined string.
				if(loginName.equals(phone)){
					ancyLoginName = null;
				}else{
					ancyLoginName = AppConfigManager.getInstance().getDataConfig().getValue("user_telephone");
				}
			
				// Fields are joined with commas. For example, client id 123, a matching phone and
				// volume 5000 give "exampleapp,101,123,null,5000".
				decryString = "exampleapp,101,"+ userName +","+ancyLoginName +","+totalVolume;
	    		// The cipher output is trimmed, URL-encoded into the content parameter and
	    		// followed by the service item's params. If encryption throws, only a log entry is
	    		// written and the bare service URL still opens.
	    		try {
					AesCipher cipher = new AesCipher("AES_KEY_16_BYTES");
					String data = cipher.encrypt(decryString);
					serviceUrl = serviceUrl +"?content="+Uri.encode(data.trim())+"&"+serviceParams;

	    		} catch (Exception e) {
	    			LogUtils2.error("HSEXCEPTION", e.getMessage());
	    		}
				forwardWebView(serviceUrl, name, false);
				break;
			default :
				break;
			}
        }
        @Override
		public void errorResult() {

		}
      
    };

}
