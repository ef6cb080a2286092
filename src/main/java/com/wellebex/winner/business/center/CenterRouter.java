/*
 * Turns a home-screen item's event string into navigation. route parses the string as a URI,
 * copies its query parameters into an Intent and applies the login_flag gate. It then sends http
 * or richtext schemes to a web page, sends native or page schemes to dispatchPage, and shows a
 * toast for any other scheme. dispatchPage lets resolvePageId rewrite the page id and retype
 * bundle values, then picks a target by id: login pages, the trade login, views registered in
 * HomeViewRegistry, configured web URLs, GmuManager modules, or a plain PageNavigator forward. The
 * web helpers all end in openWebPageInActivity.
 */
package com.wellebex.winner.business.center;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.manager.ActivityStack;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ServiceConfig;
import com.wellebex.common.event.MessageEvent;
import org.json.JSONObject;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.MessageModel;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.PreferenceUtils;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;
import com.wellebex.winner.business.sxwebview.SxJsFunction;
import com.wellebex.mystock.tools.AesCipher;
import com.wellebex.winner.business.utils.LoginHelper;
import com.wellebex.winner.business.utils.UrlBuilder;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * app首页UI显示时的跳转处理逻辑
 *
 */
public class CenterRouter {

	/**
	 * Returns without navigating when data, its event string or the parsed scheme is empty, so
	 * later code can rely on a non-empty scheme.
	 */
	public static void route(CenterControlData data, Context context) {
		if (data == null)
			return;

		String evt = data.getEvt();
		if (TextUtils.isEmpty(evt))
			return;

		Intent intent = new Intent();

		Uri uri = Uri.parse(evt);
		if (TextUtils.isEmpty(uri.getScheme())) {
			return;
		}
		String loginFlag = null;
		for (String param : uri.getQueryParameterNames()) {
			if (param.equals("login_flag")) {
				loginFlag = uri.getQueryParameter("login_flag");
			} else {
				intent.putExtra(param, uri.getQueryParameter(param));
			}
		}
		// When login_flag is set, data is attached as icon_home_data before any forward. Flag 1
		// diverts to a user login page only when isUserLoginRequired is true; otherwise routing
		// continues below.
		if (!TextUtils.isEmpty(loginFlag)) {
			intent.putExtra("icon_home_data",data);
			if (loginFlag.equals("1")) {
				if (AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
					// A user_active_mode of 1 selects login page 1-875 and any other value selects
					// 1-3; the other login branches in this class repeat the same choice.
					if (AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode") == 1) {
						PageNavigator.forward(context, "1-875", intent);
						return;
					} else {
						PageNavigator.forward(context, "1-3", intent);
						return;
					}
				}
			} else if (loginFlag.equals("2")) {
				// Flag 2 needs trade access. When user login isn't required, a missing default
				// trade account sends the user to trade login 1-21-1 with tradeType 1, while an
				// existing account is selected and routing continues to the event's own target.
				if (!AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
					// 先登录校验是否有默认的交易账户，没有的话跳转到交易登录页
					AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getDefaultAccount();
					if (account == null) {
						intent.putExtra("tradeType", 1);
						PageNavigator.forward(context, "1-21-1", intent);
						return;
					}
					// 若有交易账户，则切换到默认的交易账户
					AppConfigManager.getInstance().getTradeLoginConfig().selectAccount(account);
				} else {
					if (AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode") == 1) {
						PageNavigator.forward(context, "1-875", intent);
						return;
					} else {
						PageNavigator.forward(context, "1-3", intent);
						return;
					}
				}
			}
		}

		// startsWith covers both http and https. The whole event string, not just its host,
		// becomes the url extra.
		if (uri.getScheme().startsWith("http") || uri.getScheme().equals("richtext")) {
			intent.putExtra("url", evt);
			// With no title, no_title is true only for richtext, so an http page still gets a
			// title bar.
			if (CommonUtils.isEmptyText(data.getTitle())) {
				intent.putExtra("no_title", uri.getScheme().equals("richtext"));
			} else {
				intent.putExtra("title_name", data.getTitle());
			}

			// The intents map is copied after the query parameters and the title, so a key present
			// in both keeps the map's value.
			Map<String, String> map = data.getIntents();
			if (map != null) {
				for (String key : map.keySet()) {
					intent.putExtra(key, map.get(key));
				}
			}

			// control_web_title, taken from either the query or the map, replaces title_name and
			// sets forbid_update_title_with_h5.
			if(intent.hasExtra("control_web_title")){
				intent.putExtra("forbid_update_title_with_h5", true);
				intent.putExtra("title_name", intent.getStringExtra("control_web_title"));
			}

			// On this broker variant, title_name is overwritten once more with data.getText and
			// page 1-827 opens instead of 1-826.
			if(CommonUtils.isBrokerVariant3()) {
				intent.putExtra("title_name", data.getText());
				PageNavigator.forward(context, "1-827", intent);
			} else {
				PageNavigator.forward(context, "1-826", intent);
			}
			return;
		}

		if (uri.getScheme().equals("native") || uri.getScheme().equals("page")) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				extras = new Bundle();
			}

			if (!CommonUtils.isEmptyText(data.getTitle())) {
				extras.putString("title_name", data.getTitle());
			}

			extras.putString("jumpId", uri.getHost());

			// Only positive codes are stored, so dispatchPage falls back to CALLBACK_CODE_NULL for
			// zero or negative codes.
			if (data.getCallbackCode() > 0) {
				extras.putInt("callbackCode", data.getCallbackCode());
			}

			dispatchPage(extras, context);
			return;
		}

		CommonUtils.showToast("当前版本不支持，请更新到最新版本。");
	}

	/**
	 * 功能页面的编号做下转换
	 */
	private static String resolvePageId(Bundle bundle, String pageId) {
		// Maps some menu ids to the page that shows them and seeds that page's bundle keys. For
		// combine pages it also converts string extras copied from the URI query. Example:
		// menuItem1_21_31_1 with query updown_type "1" and sequence_id "x" ends with byte 1 and
		// int -1.
		boolean isCombinePage = false;
		if (pageId.equals("1-7")) { // 自选
			bundle.putString("page_title", "自选");
			// 1-7 is redirected to menuItem1_21_31 with a page_title and is not a combine page, so
			// no conversion runs.
			pageId = HomeViewRegistry.menuItem1_21_31;
			isCombinePage = false;
		} else if (pageId.equals(HomeViewRegistry.menuItem1_8)) { // 大盘指数
			bundle.putInt("title_type", 1);
			bundle.putString("market_name", "大盘指数");
			pageId = HomeViewRegistry.menuItem1_21_31_1;
			isCombinePage = true;
		} else if (pageId.equals(HomeViewRegistry.menuItem1_10)) {
			bundle.putInt("title_type", 3);
			bundle.putInt("request_type", 3);
			isCombinePage = true;
		} else if (pageId.equals(HomeViewRegistry.menuItem1_36)) { // 港股通(沪)
			bundle.putString("market_name", "港股通(沪)");
			bundle.putInt("market_type", 9729);
			bundle.putInt("request_type", 1);
			pageId = HomeViewRegistry.menuItem1_21_31_1;
			isCombinePage = true;
		} else if (pageId.equals(HomeViewRegistry.menuItem1_68)) { // 港股通(深)
			bundle.putString("market_name", "港股通(深)");
			bundle.putInt("market_type", 9985);
			bundle.putInt("request_type", 2);
			pageId = HomeViewRegistry.menuItem1_21_31_1;
			isCombinePage = true;
		} else if (pageId.equals(HomeViewRegistry.menuItem1_21_31_1)) {
			isCombinePage = true;
		}

		// Blank or missing values are left as they are. Non-numeric values become -1, or 0 for
		// updown_type, which is also narrowed to a byte.
		if (isCombinePage) {
			String market_type = bundle.getString("market_type");
			String updown_type = bundle.getString("updown_type");
			String sequence_id = bundle.getString("sequence_id");
			if (!CommonUtils.isBlank(market_type)) {
				bundle.putInt("market_type", NumberUtils.parseInt(market_type, -1));
			}
			if (!CommonUtils.isBlank(updown_type)) {
				bundle.putByte("updown_type", (byte) NumberUtils.parseInt(updown_type, 0));
			}
			if (!CommonUtils.isBlank(sequence_id)) {
				bundle.putInt("sequence_id", NumberUtils.parseInt(sequence_id, -1));
			}
		}

		return pageId;
	}

	/**
	 * 按页面编号跳转
	 */
	private static void dispatchPage(Bundle bundle, Context context) {
		// jumpId is the raw id stored by route. resolvePageId rewrites only the local pageId and
		// leaves jumpId in the bundle.
		String pageId = bundle.getString("jumpId");

		int callbackCode;
		// containsKey is used because route stores callbackCode only when it is positive.
		if (bundle.containsKey("callbackCode")) {
			callbackCode = bundle.getInt("callbackCode");
		} else {
			callbackCode = SxJsFunction.CALLBACK_CODE_NULL;
		}

		pageId = resolvePageId(bundle, pageId);
		// Login ids open nothing when user login isn't required. Otherwise the chosen login page
		// opens for result with callbackCode.
		if (pageId.equals("1-3") || pageId.equals("1-875")) { // 用户登录

			Intent intent = new Intent();
			intent.putExtras(bundle);

			if (!AppConfigManager.getInstance().getDataConfig().isUserLoginRequired())
				return;
			else {
				if (AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode") == 1) {
					PageNavigator.forwardForResult(context, "1-875", intent, callbackCode);
					return;
				} else {
					PageNavigator.forwardForResult(context, "1-3", intent, callbackCode);
					return;
				}
			}

		} else if (pageId.equals("1-21-1")) {

			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.removeExtra("jumpId");

			// 先登录校验是否有默认的交易账户，没有的话跳转到交易登录页
			if (!AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
				// With a default account present, it is selected and nothing else opens here.
				// Without one, the trade login opens for result. When user login is required, the
				// login page opens with next_activity_id 1-21-1 and tradeType 1.
				AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getDefaultAccount();
				if (account == null) {
					intent.putExtra("tradeType", 1);
					PageNavigator.forwardForResult(context, "1-21-1", intent, callbackCode);
					return;
				}
				// 若有交易账户，则切换到默认的交易账户
				AppConfigManager.getInstance().getTradeLoginConfig().selectAccount(account);
			} else {
				intent.putExtra("next_activity_id", "1-21-1");
				intent.putExtra("tradeType", 1);
				if (AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode") == 1) {
					PageNavigator.forward(context, "1-875", intent);
					return;
				} else {
					PageNavigator.forward(context, "1-3", intent);
					return;
				}
			}
		} else if (HomeViewRegistry.getInstance().getRegistry().containsKey(pageId)) { // 首页功能

			// Reads the unresolved jumpId, because pageId may already point at the combined market
			// page. page_indexs is split on commas and items that parseCodeInfo turns into null
			// are skipped. For example, three items with one bad item give request_stocks of two
			// entries and market_request_total_count 2.
			if(HomeViewRegistry.menuItem1_8.equals(bundle.getString("jumpId"))) {
				String code = AppConfigManager.getInstance().getParamConfig().getString("page_indexs");
				ArrayList<CodeInfo> list = new ArrayList<CodeInfo>();
				if(!CommonUtils.isBlank(code)) {
					String[] array = code.split(",");
					for(String item : array) {
						CodeInfo codeInfo = CommonUtils.parseCodeInfo(item);
						if(codeInfo != null) {
							list.add(codeInfo);
						}
					}
				}
				if(list.size() > 0) {
					bundle.putSerializable("request_stocks", list);
					bundle.putInt("market_request_total_count", list.size());
				}
			}

			// After the registered view opens, a calling activity whose id is 1-4-1 is finished.
			HomeViewManager.getInstance().openView(pageId, bundle);

			Context mainActivity = context;
			if (mainActivity instanceof AbstractBaseActivity) {
				String pageIdTmp = ((AbstractBaseActivity) mainActivity).getActivityId();
				if ("1-4-1".equals(pageIdTmp))
					((AbstractBaseActivity) mainActivity).finish();
			}
		}
		else if ("1-21-52".equals(pageId)) {// 申购
			// Only when the trade config displays 1-21-52 as "tab" does this open 1-21-4-47, with
			// pageDataType 0 or 1 taken from is_show_new_stock_type; for any other display value
			// nothing opens.
			Intent intent = new Intent();
			intent.putExtra("tradeType", 1);
			if ("tab".equals(AppConfigManager.getInstance().getTradeSysConfig().getConfigItem("general", "1-21-52")
					.getDisplay())) {
				if ((AppConfigManager.getInstance().getParamConfig().getBoolean("is_show_new_stock_type"))) {
					intent.putExtra("pageDataType", 0);
				} else {
					intent.putExtra("pageDataType", 1);
				}
				PageNavigator.forward(context, "1-21-4-47", intent);
				return;
			}
		} else if (pageId.equals("1-21-4-6")) {
			Intent intent = new Intent();
			intent.putExtra("tradeType", 1);
			// Opens trade page 1-21-4 at index 3.
			intent.putExtra("index", 3);
			PageNavigator.forward(context, "1-21-4", intent);
			return;
		} else if (pageId.equals("1-64")) { // 新股日历
			ServiceConfig config = AppConfigManager.getInstance().getServiceConfig();
			Bundle b = new Bundle();
			openWebPageInActivity(config.getUrl("new_stock_calendar_url"), "",false, b, context,"1-825");

		} else if (pageId.equals("1-65")) { // 选股方案
			openWebPage(AppConfigManager.getInstance().getServiceConfig().getUrl("select_stock_url"), "", false, context);

		} else if (pageId.equals("1-66")) { // 股票学院
			openWebPage(AppConfigManager.getInstance().getServiceConfig().getUrl("stock_school_url"), "", false, context);

		} else if (pageId.equals("1-63")) { // 积分商城,传入title
			openWebPage(AppConfigManager.getInstance().getServiceConfig().getUrl("app_integration_url"), bundle.getString("title_name"), false,
					context);
		} else if (pageId.equals("2-38")) { // 商城
			ServiceConfig config = AppConfigManager.getInstance().getServiceConfig();
			Bundle b = new Bundle();
			// isNoWinnerTitle makes openWebPageInActivity forward to 2-38 from the current
			// activity.
			b.putBoolean("isNoWinnerTitle", true);
			openWebPageWithBundle(config.getUrl("store_list_url"), "商城", false, b, context);

		} else if (pageId.equals("1-67")) { // 诊股

			// 1-67 uses the account_analyse_url form of buildAnalyseUrl, and 1-69 uses the
			// service_im_url form.
			openWebPage(buildAnalyseUrl(true), "诊股", false, context);
		} else if (pageId.equals("1-69")) {
			openWebPage(buildAnalyseUrl(false), bundle.getString("title_name"), false, context);
		} else if (pageId.equals("1-60")) { // 登录页面
			LoginHelper.getInstance().openLoginPage(context);
		} else if (pageId.equals("1-62")) { // 交易页面
			LoginHelper.getInstance().openTrade(context);
		} else if (pageId.equals("1-21-17-7")) {
			Intent intent = new Intent();
			intent.putExtra("tradeType", 1);
			PageNavigator.forward(context, "1-21-17-7", intent);
			return;
		} else if (pageId.equals("1-74")) {
			openWebPage(AppConfigManager.getInstance().getServiceConfig().getUrl("daily_checking_url"), bundle.getString("title_name"), false,
					context);
		} else if (pageId.equals("1-75")) { // 财经日历
			openWebPage(AppConfigManager.getInstance().getServiceConfig().getUrl("economic_calendar_url"), bundle.getString("title_name"),
					false, context);
		} else if (pageId.equals("1-21-77")) {
			// Opens nothing directly; it posts a MessageEvent with an empty JSON payload for an
			// EventBus subscriber to handle.
			MessageEvent event = new MessageEvent("message_sx_module", "forward_upadv");
			event.setData(new MessageModel(context, 0, new JSONObject()));
			EventBus.getDefault().post(event);
		}
		else if (pageId.equals("1-85")) {
			GmuManager.getInstance().openGmu(context, "gmu://web#home", null, null);
		} else if (pageId.equals("1-86")) {
			GmuManager.getInstance().openGmu(context, "gmu://web#cloud", null, null);
		} else if (pageId.equals("1-87")) { // AI智投
			GmuManager.getInstance().openGmu(context, "gmu://web#aistock", null, null);

		} else {

			Intent intent = new Intent();
			// 1-1-5 and 1-1-6 open directly. Ids starting with 1-21 or 1-94 need a default trade
			// account, or pass through the login page with next_activity_id 1-21-1 when user login
			// is required. Every other id opens as given.
			if (pageId.equals("1-1-5") || pageId.equals("1-1-6")) {
				// 无需登录
				intent.putExtras(bundle);
				PageNavigator.forward(context, pageId, intent);
				return;
			}

			intent.putExtras(bundle);

			if (pageId.startsWith("1-21") || pageId.startsWith("1-94")) {
				if (!AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
					// 先登录校验是否有默认的交易账户，没有的话跳转到交易登录页
					AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getDefaultAccount();
					if (account == null) {
						// With no default account, the trade login opens carrying the bundle
						// extras, without adding tradeType.
						PageNavigator.forward(context, "1-21-1", intent);
						return;
					}

					if(!TextUtils.isEmpty(pageId) && pageId.startsWith("1-21") ) {
						PageNavigator.forward(context, pageId, intent);
					}else
					{
						PageNavigator.forward(context, pageId, intent);
					}


				} else {
					intent.putExtra("next_activity_id", "1-21-1");
					if (AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode") == 1) {
						PageNavigator.forward(context, "1-875", intent);
						return;
					} else {
						PageNavigator.forward(context, "1-3", intent);
						return;
					}
				}
			} else {
				PageNavigator.forward(context, pageId, intent);
				return;
			}
		}
	}

	/**
	 * 方便打开浏览器
	 */
	private static void openWebPage (String url, String title, Boolean isHideBtn, Context context){
		// No extra bundle and no activity id, so the page opens in the default activity 1-825.
		openWebPageWithBundle(url, title, isHideBtn, null, context);
	}
	/**
	 * 方便打开浏览器,支持把bundle作为Extras设置入intent
	 */
	private static void openWebPageWithBundle (String url, String title, Boolean isHideBtn, Bundle params, Context context){
	    openWebPageInActivity( url, title, isHideBtn, params,  context, null);
	}
	/**
	 * 支持指定打开Activity
	 */
	private static void openWebPageInActivity (String url, String title, Boolean isHideBtn, Bundle params, Context context, String activityId){
		Intent intent = new Intent();
		// The url gets common parameters from UrlBuilder, using the current activity rather than
		// context.
		intent.putExtra(
				"url",
				UrlBuilder.fillCommonParams(
						ActivityStack.getInstance().getCurrentActivity(),
						url));
		intent.putExtra("title_name", title);
		if (isHideBtn){
			// no_title is added only when isHideBtn is true.
			intent.putExtra("no_title", isHideBtn);
		}
		if (!(params == null)) {
			// params are added after url and title_name, so a params bundle with either key
			// overrides them.
			intent.putExtras(params);
		}
		// getExtras is non-null because url was just put. The isNoWinnerTitle flag takes
		// precedence over activityId, and an empty activityId means 1-825.
		if(Boolean.valueOf(intent.getExtras().getBoolean("isNoWinnerTitle"))) {
			PageNavigator.forward(ActivityStack.getInstance().getCurrentActivity(), "2-38", intent);
		} else {
			PageNavigator.forward(context,TextUtils.isEmpty(activityId)?"1-825":activityId, intent);
		}
	}

    /**
     * 组装URL
     */
    private static String buildAnalyseUrl(boolean analyse) {
        // Builds the URL for 1-67 or 1-69. It joins a fixed prefix, 101, the trade client id, the
        // telephone and the stored server time with commas. That text is AES-encrypted,
        // URI-encoded and placed first as the content query parameter, ahead of the configured
        // params.
        String userId = null;
        String content = null;
        String url = "";
        String urlParam = "";

        // Falls back to "0" when no server time has been stored.
        String servertime = PreferenceUtils.getInstance(AppConfigManager.getInstance().getContext()).getString("sp_macs_server_time", "0");
        ServiceConfig config = AppConfigManager.getInstance().getServiceConfig();
        if (analyse) {
            urlParam = config.getServiceItem("account_analyse_url").params;
            url = config.getServiceItem("account_analyse_url").url_release;
        } else {
            urlParam = config.getServiceItem("service_im_url").params;
            url = config.getServiceItem("service_im_url").url_release;
        }


        // Without a selected trade account, userId stays null and is concatenated as the text
        // null.
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
            userId = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getClientId();
        }

        String tel = null;
        String clientId = AppConfigManager.getInstance().getDataConfig().getClientId();
        // tel is set only when the stored telephone differs from the data client id; otherwise it
        // also joins content as null.
        if (!clientId.equals(AppConfigManager.getInstance().getDataConfig().getValue("user_telephone"))) {
            tel = AppConfigManager.getInstance().getDataConfig().getValue("user_telephone");
        }

        // Example: client id 123, no distinct telephone and time 0 give the prefix followed by
        // 101,123,null,0.
        content = "your_app_id,101," + userId + "," + tel + "," + servertime;
        try {

            AesCipher cipher = new AesCipher("YOUR_AES_KEY_16B");

            content = cipher.encrypt(content);
            String szAesActionData = Uri.encode(content.trim());

            // Result shape: release url + ?content=<encoded cipher> + & + the configured params.
            urlParam = "?content=" + szAesActionData + "&" + urlParam;
            url = url + urlParam;


        } catch (Exception e) {

            // If encryption fails, the error is logged and the release URL continues without the
            // content and params query.
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        // Common parameters are added on both the success and the failure path.
        url = UrlBuilder.fillCommonParams(ActivityStack.getInstance().getCurrentActivity(), url);
        return url;
    }
}
