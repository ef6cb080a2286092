/*
 * Builds the account-analysis web page URL from the configured base address, adding an encrypted
 * uniqueKey that carries the selected trade account's fund account, client id and comm id. When no
 * account is selected, the key stays the literal text "null". It also decides which function ids
 * pass isAllowedFunction.
 */
package com.wellebex.main.util;

import android.text.TextUtils;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class AccountAnalysisUrls {

	/**
	 * 获取账户分析的url，如果是未登录状态，uniqueKey参数为null，否则构造uniqueKey
	 *
	 * @return 返回完整的url，如果空字符串则表示未配置url
	 */
	public static String buildAccountAnalysisUrl() {
		String oriUrl = AppConfigManager.getInstance().getServiceConfig()
				.getUrl("account_analysis_url");

		if (TextUtils.isEmpty(oriUrl)) {
			return "";
		}

		String uniqueKey = "null";
		// The user counts as logged in whenever a trade account is selected; the same flag is sent
		// as islogin=true or false.
		boolean isLogin =  AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null;
		if (!isLogin) {
		} else {
			//如果已经登录包括资金账号和客户号两个参数
			String fundStr = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getFundAccount();
			String custNo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getClientId();
			String commId = AppConfigManager.getInstance().getDataConfig().getCommId();
			// Each id is prefixed with its two-digit length, for example fund "123456", client
			// "78" and comm "C1" give "06123456027800C1"; lengths of 100 or more would print three
			// digits.
			String userStr = String.format(Locale.US, "%02d%s%02d%s00%s",
					fundStr.length(),
					fundStr,
					custNo.length(),
					custNo,
					commId);
			String desKey = "REPLACE_WITH_32_CHAR_SECRET_KEY_";
			uniqueKey = CommonUtils.aesEncrypt(userStr, desKey);
			// If UTF-8 encoding throws, the error is logged and the unencoded ciphertext goes into
			// the URL.
			try {
				//对加密结果进行URL编码
				uniqueKey = URLEncoder.encode(uniqueKey, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			}
		}

		//url已带参数时用&拼接
		String joinTag = "?";
		if (!TextUtils.isEmpty(oriUrl) && oriUrl.contains("?")) {
			joinTag = "&";
		}
		// joinTag is spliced into the format string, while the URL itself is passed as an
		// argument, so a '%' in the URL is not treated as a format directive.
		return String.format("%s" + joinTag + "uniqueKey=%s&islogin=%s&client_flag=android", oriUrl, uniqueKey,
				String.valueOf(isLogin));
	}

	/**
	 * Returns true for every id except "1-55", "trade", "1-50" and "1-18"; a null id also returns
	 * true.
	 */
	public static boolean isAllowedFunction(String funcId) {
		if (!"1-55".equals(funcId)
				&& !"trade".equals(funcId)
				&& !"1-50".equals(funcId)
				&& !"1-18".equals(funcId)) {
			return true;
		}
		return false;
	}

}
