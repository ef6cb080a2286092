/*
 * Forwards app analytics calls to reporter classes or to TalkingDataSdk, but only when the param
 * config value "talkigdata_enable" equals "1". Each call is then routed by the broker variant that
 * CommonUtils reports. Some methods catch and discard any exception, so a failure there never
 * reaches the caller, while trackPageStart, trackDefault, trackWebEvent and trackFunctionOpen let
 * exceptions propagate. trackFunctionOpen translates a menu key through FunctionCatalog before
 * sending it.
 */
package com.wellebex.winner.business.statistic;

import android.content.Context;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.utils.CommonUtils;
import com.hundusn.statistic.TalkingDataSdk;

public class StatisticsHelper {

	public static void initTalkingData(Context context, boolean needInterval, boolean oprenDetail) {
		try {
			// Comparing with "1".equals means a null config value does not throw; any value other
			// than "1" skips initialisation.
			if ("1".equals(AppConfigManager.getInstance().getParamConfig().getString("talkigdata_enable"))) {
				TalkingDataSdk.initTalkingData(context,needInterval,oprenDetail);
			}
		} catch (Exception e) {
		}
	}

	public static void trackEvent(Context context, String eventId) {
		try {
			if ("1".equals(AppConfigManager.getInstance().getParamConfig().getString("talkigdata_enable"))) {
				// Only variant 5 reports anything here; every other variant returns without
				// sending.
				if (CommonUtils.isBrokerVariant5()) {
					TdEventReporter.logTd600AltEvent(context, eventId);
				}
			}
		} catch (Exception e) {
		}
	}

	public static void trackPageEnd(Context context, String eventId) {
		try {
			if ("1".equals(AppConfigManager.getInstance().getParamConfig().getString("talkigdata_enable"))) {
				if (CommonUtils.isBrokerVariant5()) {
					TdEventReporter.logTd600Event(context, eventId);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike the methods above it, this one has no try/catch, so a failure in the config lookup or
	 * in reporting reaches the caller.
	 */
	public static void trackPageStart(Context context, String eventId) {
		if ("1".equals(AppConfigManager.getInstance().getParamConfig().getString("talkigdata_enable"))) {
			if (CommonUtils.isBrokerVariant5()) {
				TdEventReporter.logMenuEvent(context, eventId);
			}
		}
	}

	/**
	 * This is the only method that routes to two reporters. Variant 5 goes to TdEventReporter,
	 * otherwise variant 3 goes to SxEventReporter, and any other variant sends nothing.
	 */
	public static void trackDefault(Context context, String eventId) {
		if ("1".equals(AppConfigManager.getInstance().getParamConfig().getString("talkigdata_enable"))) {
			if (CommonUtils.isBrokerVariant5()) {
				TdEventReporter.logTdEvent(context, eventId);
			} else if (CommonUtils.isBrokerVariant3()) {
				SxEventReporter.logSxEvent(context, eventId);
			}
		}
	}

	public static void trackWebEvent(Context context, String eventId, String eventParams) {
		if ("1".equals(AppConfigManager.getInstance().getParamConfig().getString("talkigdata_enable"))) {
			if (CommonUtils.isBrokerVariant3()) {
				SxEventReporter.logSxEventWithParam(context, eventId, eventParams);
			}
		}
	}

	/**
	 * Skips reporting when accountInfo2 is null, before the config is even read.
	 */
	public static void trackObjectEvent(Context context, String eventId, AccountInfo2 accountInfo2) {
		try {
			if (accountInfo2 != null) {
				if ("1".equals(AppConfigManager.getInstance().getParamConfig().getString("talkigdata_enable"))) {
					if (CommonUtils.isBrokerVariant5()) {
						TdEventReporter.logTdEventWithUser(context, eventId, accountInfo2);
					}
				}
			}
		} catch (Exception e) {
		}

	}

	public static void trackValueEvent(Context context,String desc,boolean result,int addMoney){

		try {
			if ("1".equals(AppConfigManager.getInstance().getParamConfig().getString("talkigdata_enable"))) {
				if (CommonUtils.isBrokerVariant5()) {
					TdEventReporter.logTd500Event(context, desc, result, addMoney);
				}
			}

		} catch (Exception e) {

		}
	}

	//记录功能使用的频率
	public static void trackFunctionOpen(Context context, String eventId) {

			//菜单事件监听
			if ("1".equals(AppConfigManager.getInstance().getParamConfig().getString("talkigdata_enable"))) {
				// Keys missing from the catalog are dropped without notice. For example,
				// "1-21-7-2" is found and sends code "100057" together with the label stored for
				// that key.
				if(CommonUtils.isBrokerVariant3()){
					if (FunctionCatalog.getInstance().getEntries().containsKey(eventId)) {
						FunctionCatalog.FunctionEntry entry = FunctionCatalog.getInstance().getEntries().get(eventId);
						TalkingDataSdk.trackEventWithLabel(context, entry.code, entry.label);
					}
				}
			}

	}
}
