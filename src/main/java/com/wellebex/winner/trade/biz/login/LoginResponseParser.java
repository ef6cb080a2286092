/*
 * Turns a trade counter's login reply into an AccountInfo and registers it. successHandler is
 * bound to the main looper and takes the INetworkEvent from msg.obj. It hands the event to
 * parseLoginEvent, which builds an account only for function id 200 with a non-blank fund_account
 * and returns null otherwise. On a non-null account the handler tells callback, adds the account
 * to the trade login config, may update the selected account depending on margin_guarantee_submit,
 * then clears the completed listener and queries status with the account's login date. The
 * password and accountContent fields are copied into the account params as they stand when the
 * reply is parsed.
 */
package com.wellebex.winner.trade.biz.login;

import com.wellebex.user.login.LoginCallback;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.trade2.LoginInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginResponseParser {
	/**
	 * Optional listener; every use checks it for null, so with none set, success and failure are
	 * both silent.
	 */
	LoginCallback callback = null;
	private String password;
	private String accountContent;

	/**
	 * 处理登录成功回复结果
	 * 
	 * @param event
	 */
	final AccountInfo parseLoginEvent(INetworkEvent event) {
		AccountInfo accountinfo = null;
		final int functionId = event.getFunctionId();
		if (functionId == 200) {
			LoginInfoRequest loginInfoRequest = new LoginInfoRequest(
					event.getMessageBody());

			String strFundAccount = loginInfoRequest
					.getStringValue("fund_account");
			// A blank or missing fund_account reports code -1 and leaves accountinfo null, so the
			// handler registers nothing for this reply.
			if (strFundAccount == null || strFundAccount.trim().length() <= 0) {
				if (callback != null) {
					callback.onLogin(-1, "柜台没有返回资金账号！");
				}
			} else {

				Map<String, String> mapData = new HashMap<String, String>();
				mapData.put("fund_account", strFundAccount);
				String strBranchNo = loginInfoRequest.getStringValue("branch_no");
				// Both branch keys always get the same value; a blank or missing branch_no falls
				// back to 1001 for both.
				if (strBranchNo != null && strBranchNo.trim().length() > 0) {
					mapData.put("branch_no", strBranchNo);
					mapData.put("op_branch_no", strBranchNo);
				} else {
					mapData.put("branch_no", "1001");
					mapData.put("op_branch_no", "1001");
				}

				mapData.put("client_id",
						loginInfoRequest.getStringValue("client_id"));
				mapData.put("init_date",
						loginInfoRequest.getStringValue("init_date"));

				String strLoginInfo = TradeAccountUtils.buildAccountKey(
						loginInfoRequest.getStringValue("login_date"),
						loginInfoRequest.getStringValue("login_time"));
				// The login_date entry holds the key built from the reply's login date and login
				// time, not the raw date.
				mapData.put("login_date", strLoginInfo);

				mapData.put("client_rights",
						loginInfoRequest.getStringValue("client_rights"));

				mapData.put("SessionNo", loginInfoRequest.getSessionNo());
				mapData.put("UserCode", loginInfoRequest.getUserCode());
				mapData.put("UserParam1", loginInfoRequest.getUserParam1());
				mapData.put("UserParam2", loginInfoRequest.getUserParam2());
				mapData.put("UserParam3", loginInfoRequest.getUserParam3());

				mapData.put("corp_end_date",
						loginInfoRequest.getCorpEndDate());
				String riskLevel = loginInfoRequest.getCorpRiskLevel();
				mapData.put("corp_risk_level", loginInfoRequest.getCorpRiskLevel());
				String riskLevelName = loginInfoRequest.getCorpRisklevelName();
				// The name is looked up from the code only when the reply has a code but no name;
				// with both blank, a null name is stored.
				if(CommonUtils.isBlank(riskLevelName) && !CommonUtils.isBlank(riskLevel)){
					riskLevelName = AccountInfo.getRiskLevelName(riskLevel);
				}
				mapData.put("corp_valid_flag", loginInfoRequest.getValidFlag());
				mapData.put("corp_risklevel_name", riskLevelName);

				mapData.put("input_content", "1");
				mapData.put("content_type", "0");
				mapData.put("account_content", this.accountContent);
				mapData.put("password", this.password);
				mapData.put("entrust_safety", "1");

				accountinfo = new AccountInfo();
				accountinfo.setParams(mapData);

				// The first configured trade type is the template; a fresh one when none is configured.
				java.util.List<AccountInfo> configured = AppConfigManager.getInstance()
						.getTradeLoginConfig().getAccountList();
				AccountInfo2 info = configured.isEmpty() || configured.get(0).getAccountInfo2() == null
						? new AccountInfo2() : configured.get(0).getAccountInfo2().copy();
				String accountType = loginInfoRequest.getStringValue("asset_type");
				// Whatever the template held, the name and type id are overwritten, so every
				// account built here is labelled ordinary trading with type id 1.
				info.setName("普通交易");

				info.setTypeId(1);

				accountinfo.setAccountInfo2(info);
				accountinfo.setTradeFlag("1");
				accountinfo.setFundAccountLabel("资金账号");
			}
		}
		return accountinfo;
	}

	private Handler successHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			AccountInfo accountinfo = parseLoginEvent(event);
			if (accountinfo != null) {
				// Success is reported before the account is added to the config, so the callback
				// runs ahead of registration.
				if (callback != null) {
					callback.onLogin(0, "登录成功");
				}
				AppConfigManager.getInstance().getTradeLoginConfig()
						.addAccount(accountinfo, true);

				final int nPwdEquleMoney = AppConfigManager.getInstance()
						.getParamConfig()
						.getInt("margin_guarantee_submit");
				// Any setting other than 0 and 4 updates the selected account with a new, empty
				// AccountInfo; with 0 or 4 it keeps what addAccount left.
				if (nPwdEquleMoney != 0 && nPwdEquleMoney != 4) {
					AppConfigManager.getInstance().getTradeLoginConfig()
							.getSelectedAccount()
							.updateAccount(new AccountInfo());
				}
				TradeAccountUtils.registerCompletedListener(null);
				TradeRequests.queryMacsStatus(accountinfo.getLoginDate(), "2",
						true);
			}
		}
	};
}
