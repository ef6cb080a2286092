/*
 * Launches MainActivity in three modes, with type 0, 1 and 2, and completes a trade login from
 * credentials that the type 1 screen hands back. openTrade either forwards to page "1-3" when the
 * zhangting_login flag is set, or resets the default trade type to 1 and opens the type 1 screen.
 * In the second case it registers a listener whose saveUser stores the credentials and sends a
 * LoginInfoRequest. For function 200, resultHandler builds an AccountInfo from the reply and the
 * stored credentials, adds it to the trade login config, posts a trade_account_load event and
 * sends a login packet. release drops pending handler messages and the listener.
 */
package com.wellebex.winner.business.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.cairh.app.sjkh.MainActivity;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.LoginInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginHelper {
	/**
	 * Written by saveUser and read later by buildAccountInfo when the reply arrives, so a second
	 * saveUser before that reply overwrites what the account is built with.
	 */
	private String account;
	private String password;

	/**
	 * The holder class is loaded on the first getInstance call, and class initialization makes
	 * creating the instance thread-safe.
	 */
	private static class SingletonHolder {
		static LoginHelper INSTANCE = new LoginHelper();
	}

	private LoginHelper() {
	}

	public static LoginHelper getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Mode 0, passing the stored user_telephone as mobileNo.
	 */
	public void openLoginPage(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("mobileNo", AppConfigManager
				.getInstance().getDataConfig().getValue("user_telephone"));
		context.startActivity(intent);
	}

	public void openTrade(Context context) {
		//判断是否为涨停登录
		if (AppConfigManager.getInstance().getDataConfig().getBoolean("zhangting_login")) {
			// In this path no listener is registered, so no login request is sent from here.
			Intent intent = new Intent();
			intent.putExtra("zhangting", true);
			PageNavigator.forward(context, "1-3", intent);
		} else {
			openTradeLogin(context);
		}
	}
	public void openRegisterPage(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("mobileNo", AppConfigManager
				.getInstance().getDataConfig().getValue("user_telephone"));
		context.startActivity(intent);
	}

	/**
	 * Resets the trade type before reading the selected account, so the prefill check sees the
	 * type 1 account.
	 */
	private void openTradeLogin(Context context) {
		resetDefaultTradeType();
		// 缓存的临时账号
		AccountInfo tempAccount = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		Intent intent = new Intent(context, MainActivity.class);
		// Name and password are prefilled only when the selected account's entry has type id 1.
		if (null != tempAccount && tempAccount.getAccountInfo2().getTypeId() == 1) {
			intent.putExtra("username", tempAccount.getClientName());
			intent.putExtra("password", tempAccount.getPassword());
		}
		intent.putExtra("type", 1);
		intent.putExtra("mobileNo", AppConfigManager
				.getInstance().getDataConfig().getValue("user_telephone"));
		context.startActivity(intent);

		// Registered through a static MainActivity method after the screen is started.
		MainActivity.setOnCRHBaseEventListener(new MainActivity.OnCRHBaseEventListener() {

			@Override
			public void saveUser(String user, String pwd) {
				account = user;
				password = pwd;

				// The fields are already overwritten before this check; with an empty user or
				// password nothing is sent.
				if (CommonUtils.isEmptyText(account) || CommonUtils.isEmptyText(password)) {
					return;
				}

				LoginInfoRequest request = new LoginInfoRequest();
				request.setStringValue("login_type", "1");
				request.setBranchNo("1001");
				request.setInputContent("1");
				request.setContentType("0");
				request.setAccountContent(account);
				request.setPassword(password);
				request.setOpStation(AppConfigManager.getInstance().getDataConfig().getOpStation());
				MacsRequests.sendBusiness(request, resultHandler);
			}
		});
	}

	/**
	 * Only function id 200 is handled; other ids are ignored, and errorResult only shows a failure
	 * toast.
	 */
	private HsHandler resultHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message message) {
			if (message.obj != null && message.obj instanceof INetworkEvent) {
				INetworkEvent event = (INetworkEvent) message.obj;
				switch (event.getFunctionId()) {
				case 200: {
					AccountInfo account = null;
					account = buildAccountInfo(event);
					if (account != null) {
						AppConfigManager.getInstance().getTradeLoginConfig().addAccount(account, true);
						// Any value other than 0 or 4 gives the selected account an empty linked
						// AccountInfo.
						int margin_guarantee_submit = AppConfigManager.getInstance().getParamConfig().getInt("margin_guarantee_submit");
						if (margin_guarantee_submit != 0
								&& margin_guarantee_submit != 4) {
							AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setLinkedAccount(new AccountInfo());
						}
						MessageEvent messageEvent = new MessageEvent("trade_module", "trade_account_load");
						EventBus.getDefault().post(messageEvent);
						MacsRequests.sendLoginPacket(account.getAccount(), "2", true);
					}
					break;
				}
				default:
					break;
				}
			}
		}

		@Override
		public void errorResult() {
			Toast.makeText(AppConfigManager.getInstance().getContext(),
					"登录失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Returns null for any function id other than 200, or when fund_account is blank, after
	 * showing a toast. Otherwise it builds the account's parameter map from the reply, the login
	 * packet fields and the stored credentials.
	 */
	private AccountInfo buildAccountInfo(INetworkEvent event) {
		if (event.getFunctionId() == 200) {
			DatasetBizPacket data = new DatasetBizPacket(event.getMessageBody());

			AccountInfo accountInfo = null;
			String fund_account = data.getStringValue("fund_account");
			// 添加帐号
			if (fund_account == null || fund_account.trim().length() <= 0) {
				Toast.makeText(AppConfigManager.getInstance().getContext(),
						"柜台没有返回资金账号！", Toast.LENGTH_SHORT).show();
			} else {
				Map<String, String> userInfo = new HashMap<String, String>();
				userInfo.put("fund_account", fund_account);
				String branch_no = data.getStringValue("branch_no");
				// A blank branch number is replaced by "1001" for both branch_no and op_branch_no.
				if (branch_no == null || branch_no.trim().length() <= 0) // 分支机构不能为空，这块做一个容错性处理
				{
					userInfo.put("branch_no", "1001");
					userInfo.put("op_branch_no", "1001");
				} else {
					userInfo.put("branch_no", branch_no);
					userInfo.put("op_branch_no", branch_no);
				}
				userInfo.put("client_id", data.getStringValue("client_id"));
				userInfo.put("init_date", data.getStringValue("init_date"));
				userInfo.put("login_date",
						combineAccountSegments(data.getStringValue("login_date"), data.getStringValue("login_time")));
				userInfo.put("client_rights", data.getStringValue("client_rights"));

				LoginInfoRequest login = new LoginInfoRequest(event.getMessageBody());

				userInfo.put("SessionNo", login.getSessionNo());
				userInfo.put("UserCode", login.getUserCode());
				userInfo.put("UserParam1", login.getUserParam1());
				userInfo.put("UserParam2", login.getUserParam2());
				userInfo.put("UserParam3", login.getUserParam3());
				userInfo.put("corp_end_date", login.getCorpEndDate());
				String risklevel = login.getCorpRiskLevel();
				userInfo.put("corp_risk_level", login.getCorpRiskLevel());
				String corpRisklevelName = login.getCorpRisklevelName();
				// When the reply has a risk level code but no name, the name is looked up with
				// AccountInfo.getRiskLevelName.
				if (CommonUtils.isBlank(corpRisklevelName) && !CommonUtils.isBlank(risklevel)) {
					corpRisklevelName = AccountInfo.getRiskLevelName(risklevel);
				}
				userInfo.put("corp_valid_flag", login.getValidFlag());
				userInfo.put("corp_risklevel_name", corpRisklevelName);
				userInfo.put("input_content", "1");
				userInfo.put("content_type", "0");
				userInfo.put("account_content", account);
				userInfo.put("password", password);
				userInfo.put("entrust_safety", "1");
				accountInfo = new AccountInfo();
				accountInfo.setParams(userInfo);

				// Takes the first trade entry, so the config must hold at least one.
				AccountInfo2 info = AppConfigManager.getInstance().
						getTradeLoginConfig().getTradeEntries().get(0).copy();
				String custype = data.getStringValue("asset_type");
				info.setName("普通交易");
				info.setTypeId(1);
				accountInfo.setAccountInfo2(info);
				accountInfo.setAccountType("1");
				accountInfo.setAccountTypeName("资金账号");
			}

			return accountInfo;
		}
		return null;
	}

	/**
	 * Does nothing when the list is empty or the selected type already matches; with several
	 * matches, the last one in the list stays selected. It assumes a selected account exists
	 * whenever the list is non-empty.
	 */
	private void switchToAccountType(int accountType) {
		List<AccountInfo> accountList = AppConfigManager.getInstance().getTradeLoginConfig().getAccountList();

		if (accountList != null && accountList.size() > 0) {
			if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2()
					.getTypeId() != accountType) {

				int accountSize = accountList.size();
				for (int i = 0; i < accountSize; i++) {
					AccountInfo info = accountList.get(i);
					if (accountType == accountList.get(i).getAccountInfo2().getTypeId()) {
						AppConfigManager.getInstance().getTradeLoginConfig().selectAccount(info);
					}
				}
			}
		}
	}

	/**
	 * Stores the default trade type as the string "1" and selects a type 1 account.
	 */
	private void resetDefaultTradeType() {
		AppConfigManager.getInstance().getParamConfig().setValue(
				"hs_setting_default_trade_type", String.valueOf(1));
		// 修改当前账号
		switchToAccountType(1);
	}

	/**
	 * segment2 is formatted before the checks: "D" with time "T" gives "D/T", one empty side gives
	 * the other side, and both empty give "".
	 */
	private String combineAccountSegments(String segment1, String segment2) {
		String result;
		segment2 = CommonUtils.isEmptyText(segment2) ? "" : CommonUtils.formatTimeString(segment2);
		if (!CommonUtils.isEmptyText(segment1) && !CommonUtils.isEmptyText(segment2)) {
			result = segment1 + "/" + segment2;
		} else if (CommonUtils.isEmptyText(segment1)) {
			result = !CommonUtils.isEmptyText(segment2) ? segment2 : "";
		} else {
			result = segment1;
		}
		return result;
	}

	/**
	 * Call it when the helper is no longer needed, so queued replies and the MainActivity listener
	 * stop referring to it.
	 */
	public void release() {
		resultHandler.removeCallbacksAndMessages(null);
		MainActivity.setOnCRHBaseEventListener(null);
	}
}
