/*
 * Runs the pre-trade suitability check for one product on the selected trade account. start or
 * startWithListener stores the product data and enters checkProfFlag, which uses the cached
 * prof_flag or fetches it with request 272. A professional investor ("1") goes straight to the
 * listener's onSucceed. Otherwise checkCorpValidFlag reads corp_valid_flag and either shows the
 * risk-notify popup through AdequacyUtils or opens a reassessment page. Every popup gets the
 * shared helperListener, which sends the next function code back through dispatchPopup and
 * forwards onSucceed to the caller's listener.
 */
package com.wellebex.winner.trade.biz.adequacy.special;


import com.wellebex.common.network.MacsRequests;
import android.content.Intent;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

/**
 * STA帮助类
 * 
 */
public class AdequacyHelper {

	/**
	 * Package-visible so RetestDialogClickListener can open pages from this activity.
	 */
	AbstractTradeActivity activity;
	private STAdequacyHelperListener helperListener;
	/**
	 * Null when the first constructor is used, and success callbacks are then dropped.
	 */
	private STAdequacyListener listener;
	/**
	 * Read by checkCorpValidFlag, so start or startWithListener must run before the check reaches
	 * it.
	 */
	private STAHelperData helperData;

	public AdequacyHelper(AbstractTradeActivity activity) {
		setActivity(activity);
	}

	public AdequacyHelper(AbstractTradeActivity activity,
			STAdequacyListener listener) {
		setActivity(activity);
		this.listener = listener;
	}

	private void setActivity(AbstractTradeActivity activity) {

		this.activity = activity;

		// Built once per activity. The callback without an Intent passes an empty one, so
		// showPopup always gets a non-null Intent.
		helperListener = new STAdequacyHelperListener() {

			@Override
			public void onCallback(String function) {
				Intent intent = new Intent();
				dispatchPopup(function, intent);
			}

			@Override
			public void onCallback(String function, Intent intent) {
				dispatchPopup(function, intent);
			}

			@Override
			public void onSucceed() {
				if (listener != null) {
					listener.onSucceed();
				}
			}
		};

	}

	/**
	 * 风险等级提醒窗口状态调度
	 */
	private void dispatchPopup(String function, Intent intent) {
		AdequacyUtils.showPopup(function, intent, activity, helperListener);
	}

	/**
	 * 打开第一个窗口
	 */
	public void start(STAHelperData helperData) {
		this.helperData = helperData;
		checkProfFlag();

	}

	/**
	 * 打开第一个窗口
	 */
	public void startWithListener(STAHelperData helperData,
			STAdequacyListener listener) {
		this.helperData = helperData;
		// Replaces any listener given to the constructor.
		this.listener = listener;
		checkProfFlag();
	}

	/**
	 * 判断是否为专业投资者，非专业投资者需校验风险测评
	 */
	private void checkProfFlag() {
		// prof_flag is cached on the current account. Null means it is not yet known: query 272
		// and re-enter here from profFlagHandler. A reply without prof_flag goes on to the
		// assessment check without querying again.
		String profFlag = (String) getSessionCache().getCache().get(
				"prof_flag");
		if (profFlag == null) {
			MacsRequests.sendBusiness(new EntrustRequest(
					272), profFlagHandler);
		} else {
			// Only the exact string "1" counts as professional. Any other cached value goes on to
			// the assessment check.
			if ("1".equals(profFlag)) {
				if (listener != null) {
					listener.onSucceed();
				}
			} else {
				checkCorpValidFlag();
			}
		}
	}

	private HsHandler profFlagHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent ev = (INetworkEvent) msg.obj;
			// Replies for other function ids are ignored.
			if (ev.getFunctionId() == 272) {
				EntrustRequest br = new EntrustRequest(ev.getMessageBody());
				String profFlag = br.getStringValue("prof_flag");
				// Caches the reply on the account, so a later check can use the value instead of
				// querying again.
				getSessionCache().getCache().put("prof_flag", profFlag);
				if (profFlag == null) {
					checkCorpValidFlag();
				} else {
					// Re-entering with the value now cached takes the professional or assessment
					// branch without another request.
					checkProfFlag();
				}
			}

		}

		// On a failed request the flow stops here: no popup opens and the listener is not called.
		@Override
		public void errorResult() {
		}

	};

	/**
	 * 判断风险测评是否有效
	 */
	private void checkCorpValidFlag() {
		// Unlike prof_flag, this value comes from the account's params map and is never queried
		// here.
		String corpValidFlag = getSessionCache().getParams().get(
				"corp_valid_flag");
		Intent intent = new Intent();
		// 风险等级提醒
		if ("0".equals(corpValidFlag)
				|| "3"
						.equals(corpValidFlag)) {
			// Values "0" and "3" open the risk-level reminder popup, with the product's code,
			// company, name and type as extras.
			intent.putExtra("fund_code",
					helperData.getCode());
			intent.putExtra("fund_company",
					helperData.getCompany());
			intent.putExtra("fund_name",
					helperData.getName());
			intent.putExtra("sta_product_type", helperData.getType());
			dispatchPopup("1-21-4-27-4", intent);
		} else {
			// Any other flag value, null included, sends the user to reassess. The broker variant
			// shows a configured page as a dialog; otherwise the retest page opens with the empty
			// Intent.
			if (CommonUtils.isBrokerVariant12()){
				intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
				intent.putExtra("activity_title_key", "示例营业厅");
				TradeActivityRouter.openAsDialog(activity, "1-826", intent);
			}else {
				// 重测
				TradeActivityRouter.open(activity, "1-21-4-27-1", intent);
			}
		}
	}

	/**
	 * Looked up on every call, so each check uses whichever account is selected at that moment.
	 */
	private AccountInfo getSessionCache() {
		return AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
	}

}
