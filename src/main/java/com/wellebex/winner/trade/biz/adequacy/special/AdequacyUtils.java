/*
 * Turns the match flag into display text and back, and opens the suitability popup for a function
 * code. getMatchText and isMatched use the same "匹配" string, so the text one produces round-trips
 * through the other.
 */
package com.wellebex.winner.trade.biz.adequacy.special;

import android.content.Intent;

import com.wellebex.winner.trade.base.AbstractTradeActivity;

public class AdequacyUtils {
	
	/**
	 * 匹配文案
	 */
	public static String getMatchText(String matchFlag) {
		// Only "1" means matched. Null or any other value gives the unmatched text.
		if ("1".equals(matchFlag)) {
			return "匹配";
		} else {
			return "不匹配";
		}
	}
	
	/**
	 * 匹配描述
	 */
	public static String getMatchDescription(String matchFlag) {
		if ("1".equals(matchFlag)) {
			return "该产品或服务的风险等级、投资期限和品种与您的风险承受能力评估结果相匹配。";
		} else {
			return "该产品或服务的风险等级、投资期限和品种与您的风险承受能力评估结果不完全匹配。";
		}
	}

	/**
	 * 匹配
	 */
	public static boolean isMatched(String matchText) {
		// Exact comparison, so "不匹配" or null returns false.
		if ("匹配".equals(matchText)) {
			return true;
		}
		return false;
	}

	
	/**
	 * 显示弹出框
	 */
	public static void showPopup(String function, Intent intent,
			AbstractTradeActivity activity, STAdequacyHelperListener listener) {
		// The function must not be null, and codes other than these four open nothing. Each popup
		// gets the caller's helper listener, so its buttons can chain to the next popup or report
		// success.
		if (function.equals("1-21-4-27-4")) {
			STAdequacyRiskNotifyPopwindow popwindow = new STAdequacyRiskNotifyPopwindow(
					activity, intent);
			popwindow.setHelperListener(listener);
			popwindow.showPop();
		} else if (function.equals("1-21-4-27-5")) {
			STAdequacyRiskInformPopwindow popwindow = new STAdequacyRiskInformPopwindow(
					activity, intent);
			popwindow.setHelperListener(listener);
			popwindow.showPop();
		} else if (function.equals("1-21-4-27-6")) {
			STAdequacyForbidPopwindow popwindow = new STAdequacyForbidPopwindow(
					activity, intent);
			popwindow.setHelperListener(listener);
			popwindow.showPop();
		} else if (function.equals("1-21-4-27-7")) {
			STAdequacyWarnPopwindow popwindow = new STAdequacyWarnPopwindow(
					activity, intent);
			popwindow.setHelperListener(listener);
			popwindow.showPop();
		}
	}

}
