/*
 * Reads a JSON parameter string and, based on its openPageType, forwards to a page through
 * PageNavigator with an Intent carrying a url and share flags. Help-center requests go either to a
 * detail page at the given URL or to a home page whose URL comes from the help_support config
 * entry. openWebPage and jyInformation open the given URL. Any other type, including the stock
 * types that only read fields, opens nothing.
 */
package com.wellebex.main.util;

import android.content.Context;
import android.content.Intent;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;

import org.json.JSONException;
import org.json.JSONObject;

public class PageOpener {
	private final String paramsJson;
	private Context context;

	/**
	 * Work happens inside the constructor, so building the object opens the page at once; bad JSON
	 * or a missing required key throws JSONException to the caller.
	 */
	public PageOpener(Context context, String paramsJson)
			throws JSONException {
		this.context = context;
		this.paramsJson = paramsJson;
		openPage();
	}

	private void openPage() throws JSONException {
		JSONObject json = new JSONObject(paramsJson);
		// getString throws when openPageType is absent, so the isBlank checks below only screen
		// out an empty or blank value.
		String pageType = json.getString("openPageType");

		if (!CommonUtils.isBlank(pageType) && pageType.equals("helpCenter")) {
			// 帮助页
			boolean openDetail = json.getBoolean("openDetail");
			if (openDetail) {
				// 帮助中心详情页
				String openUrl = json.getString("openUrl");
				Intent intent = new Intent();
				intent.putExtra("url", openUrl);
				intent.putExtra("is_weixin_share", true);
				PageNavigator
						.forward(context, "1-825", intent);
			} else {
				// 帮助中心首页
				String helpUrl = AppConfigManager.getInstance().getParamConfig()
						.getString("help_support");
				Intent intent = new Intent();
				intent.putExtra("url", helpUrl);
				intent.putExtra("is_weixin_share", true);
				intent.putExtra("remove_head", true);
				PageNavigator.forward(context, "1-19", intent);
			}
		} else if (!CommonUtils.isBlank(pageType)
				&& pageType.equals("openDtSimilar")) {
			// 仅读取参数，不跳转
			String stockCode = json.getString("stockCode");
			String stockName = json.getString("stockName");
		} else if (!CommonUtils.isBlank(pageType)
				&& pageType.equals("openDtStockPledge")) {
			// 仅读取参数，不跳转
			String stockCode = json.getString("stockCode");
			String stockName = json.getString("stockName");

		} else if (!CommonUtils.isBlank(pageType)
				&& (pageType.equals("openWebPage") || pageType
						.equals("jyInformation"))) {
			// 打开网页
			String openUrl = json.getString("openUrl");
			// A blank openUrl opens nothing and raises no error.
			if (!CommonUtils.isBlank(openUrl)) {
				Intent intent = new Intent();
				intent.putExtra("url", openUrl);
				intent.putExtra("is_weixin_share", true);
				PageNavigator.forward(context, "1-825",
						intent);
			}
		}

	}
}
