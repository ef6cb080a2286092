/*
 * Routes requests to open trade screens, named by id strings, to the page that fits the current
 * login state and account kind. openTradeActivity, which openOrder calls, picks the target. With
 * no selected account, a tradeType extra that differs from the account's type id, or a new-stock
 * request on an account whose type id is not 1, it opens a login page carrying next_activity_id;
 * otherwise ensureTradeType may first switch to another logged-in account of the needed type.
 * Screens open through open or openAsDialog, which both go to dispatch; dispatch folds order
 * sub-pages into "1-21-4" with an index, sends cash-registration ids through asynchronous queries
 * and then calls PageNavigator. One static request packet is shared by openWithRequest,
 * setPendingRequest and both getPendingRequest overloads.
 */
package com.wellebex.winner.trade.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.trade.biz.query.HsTradeGeneralQueryActivity;
import com.wellebex.winner.trade.inter.CashRegisterChecker;
import com.wellebex.winner.trade.inter.ITCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类用于跳转到交易模块的不同界面，根据交易状态（已经登陆，或者未登录等）跳转到不同的界面
 * 
 */
public class TradeActivityRouter {

	/**
	 * A single slot for the whole process: the last openWithRequest or setPendingRequest wins, and
	 * the packet stays until it is replaced.
	 */
	private static DatasetBizPacket request = null;

	/**
	 * 自适应交易界面，跳转到不同界面
	 * 
	 * @param context
	 * @param activityId
	 * @param intent
	 */
	public static void openTradeActivity(Context context, String activityId,
			Intent intent) {
		if (context == null) {
			LogUtils2.debug("fromcontext is null" + ",to activityId" + activityId);
			return;
		}

		AccountInfo sessionInfo = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		if (intent == null) {
			intent = new Intent();
		}
		// "1-21-65" skips every login and account-type check below.
		if( activityId != null && activityId.equals("1-21-65")){
			open(context, activityId,intent);
			return;
		}
		Boolean isHomeNewStock = intent.getBooleanExtra(
				"isHomeNewStock", false);
		// Reduces to: an account is selected, a new-stock request is only handled here for a type
		// 1 account, and any tradeType extra equals the account's type id (a missing extra is
		// compared as 1). For example, a type 2 account with tradeType 4 in the intent falls to
		// the not-logged-in branch.
		if (sessionInfo != null
				&& (null != sessionInfo && !isHomeNewStock || sessionInfo
						.getAccountInfo2().getTypeId() == 1)
				&& (sessionInfo == null
						|| !intent.hasExtra("tradeType")
						|| !(sessionInfo.getAccountInfo2().getTypeId() != intent
								.getIntExtra("tradeType", 1)))) {
			// Verification comes first. The target is saved as id and "5-1" is opened; a
			// null target is replaced by a default chosen from the account kind.
			if (com.wellebex.winner.business.utils.TradeTimeoutManager.timedOut) {
				if (activityId == null) {
					if (sessionInfo.isStockAccount()) {
						activityId = "1-21-4";
					} else if (sessionInfo.isMarginAccount()) {
						activityId = "2-6";
					} else if (sessionInfo.isRepurchaseAccount()) {
						activityId = "1-21-9";
					} else if (sessionInfo.isHkAccount()) {
						activityId = "1-21-24";
					} else {
						activityId = "1-21-4";
					}
				}
				intent.putExtra("id", activityId);
				open(context, "5-1", intent);
			} else if (activityId != null && !activityId.equals("")) {
				// True means the target is opened once, with a title, after the branch; paths that
				// open a page themselves, or that went to the login page, leave it false so
				// nothing opens twice.
				boolean success = true;
				// This is a plain string-prefix test: ids under "1-21-5" or "1-21-11" go on only
				// for stock accounts; for other accounts the else branch requires type 1 through
				// ensureTradeType.
				if (!(activityId.startsWith("1-21-5") || activityId
						.startsWith("1-21-11"))
						|| sessionInfo.isStockAccount()) {
					// The startsWith call is reversed, so it is true when activityId is a prefix
					// of "1-21-4-1" or "1-21-4-2". For example, "1-21-4" matches and goes to the
					// else branch, which requires the intent's tradeType (default 1). A new-stock
					// request whose tradeType (default -1) differs from the account's type id goes
					// there as well.
					if (!("1-21-4-1".startsWith(activityId) || "1-21-4-2"
							.startsWith(activityId))
							&& (!isHomeNewStock || sessionInfo.getAccountInfo2().getTypeId() == intent
									.getIntExtra("tradeType", -1))) {
						// From here on, a target that needs a particular account kind goes through
						// ensureTradeType. It returns true only when the selected account already
						// has the given type id or has just been switched to one that does; false
						// means the login page was opened instead.
						if (activityId.startsWith("1-21-24")
								&& !sessionInfo.isHkAccount()) {
							success = ensureTradeType(context,
									4, 4, activityId,
									intent);
						} else if (intent.getIntExtra("tradeType", -1) == 4
								&& !sessionInfo.isHkAccount()) {
							// A tradeType extra of 4 alone requires an HK account, whatever the id
							// says.
							success = ensureTradeType(context,
									4, 4, activityId,
									intent);
						} else if (activityId.equals("1-21-39")
								&& !sessionInfo.isStockAccount()) {
							success = ensureTradeType(context,
									1, 1, activityId,
									intent);
						} else if (activityId.equals("1-21-58")
								&& !sessionInfo.isStockAccount()) {
							success = ensureTradeType(context,
									1, 1, activityId,
									intent);
						} else if (activityId.startsWith("1-21-30")
								&& !sessionInfo.isStockAccount()) {
							success = ensureTradeType(context,
									1, 1, activityId,
									intent);
						} else if (activityId.startsWith("2-8-3")
								&& !sessionInfo.isMarginAccount()) {
							success = ensureTradeType(context,
									2, 2,
									activityId, intent);
						} else if (activityId.startsWith("1-21-9")
								&& !sessionInfo.isRepurchaseAccount()) {
							success = ensureTradeType(context,
									3, 3,
									activityId, intent);
						} else if (CommonUtils.isBrokerVariant5()
								&& activityId.startsWith("1-21-21-3")
								&& !sessionInfo.isStockAccount()) {
							success = ensureTradeType(context,
									1, 1, activityId,
									intent);
						} else if (CommonUtils.isBrokerVariant5()
								&& activityId.equals("1-6")
								&& !sessionInfo.isRepurchaseAccount()) {
							success = ensureTradeType(context,
									3, 3,
									activityId, intent);
						} else if (CommonUtils.isBrokerVariant6()
								&& activityId.startsWith("1-21-4-5")
								&& !sessionInfo.isStockAccount()) {
							if (activityId.startsWith("1-6") &&
									!sessionInfo.isRepurchaseAccount()) {
								success = ensureTradeType(context,
										3, 3,
										activityId, intent);
							} else {
								// With success false, nothing is opened for this target.
								success = false;
							}
						} else if (activityId.startsWith("1-21-4-5")
								&& !sessionInfo.isStockAccount()) {
							success = ensureTradeType(context,
									3, 3,
									activityId, intent);
						} else if ((activityId.startsWith("1-6")
								&& !sessionInfo.isRepurchaseAccount() && !activityId
									.equals("1-62"))) {
							success = ensureTradeType(context,
									3, 3,
									activityId, intent);
						} else {
							if (sessionInfo.isRepurchaseAccount()) {
								if (activityId.equals("1-21-4-1")) {
									activityId = "1-21-9-1-1";
								} else if (activityId.equals("1-21-4-2")) {
									activityId = "1-21-9-1-2";
								}
							}
							// "1-21-5-5" keeps any title the caller put in the intent.
							if (!activityId.equals("1-21-5-5")) {
								intent.putExtra("title",
										AppConfigManager.getInstance()
												.getTradeSysConfig()
												.getActivityTitle(activityId));
							}
							intent.putExtra("fromActivity", activityId);
							if (activityId.equals("2-38")) {
								intent.putExtra("type", 3);
							}
							// 财人汇为集成，提示
							if (CommonUtils.isBrokerVariant6()
									&& activityId.equals("1-21-72-1")){
								CommonUtils.showToast("财人汇为集成");
								success = false;
							}else{
								// The page is opened directly here, so success is cleared to keep
								// the block below from opening it a second time.
								open(context, activityId, intent);
								success = false;
							}
						}
					} else {
						int type = intent.getIntExtra("tradeType",
								1);
						success = ensureTradeType(context, type, type,
								activityId, intent);
					}
				} else {
					success = ensureTradeType(context, 1,
							1, activityId, intent);
				}
				if (success) {
					// For repurchase accounts, the generic buy and sell ids are swapped for their
					// repurchase equivalents before the title is looked up.
					if (sessionInfo.isRepurchaseAccount()) {
						if (activityId.equals("1-21-4-1")) {
							activityId = "1-21-9-1-1";
						} else if (activityId.equals("1-21-4-2")) {
							activityId = "1-21-9-1-2";
						}
					}
					intent.putExtra("title", AppConfigManager.getInstance()
							.getTradeSysConfig().getActivityTitle(activityId));
					open(context, activityId, intent);
				}
			} else {
				// An empty id falls back to the same account-kind mapping that the timeout branch
				// uses.
				String jumpActivity = "";
				if (sessionInfo.isStockAccount()) {
					jumpActivity = "1-21-4";
				} else if (sessionInfo.isMarginAccount()) {
					jumpActivity = "2-6";
				} else if (sessionInfo.isRepurchaseAccount()) {
					jumpActivity = "1-21-9";
				} else if (sessionInfo.isHkAccount()) {
					jumpActivity = "1-21-24";
				} else {
					jumpActivity = "1-21-4";
				}
				open(context, jumpActivity, intent);
			}
		} else {
			// Not logged in. While the user still has to log in to the user centre (isUserLoginRequired), a null target defaults to "1-21-1"
			// otherwise next_activity_id may be null.
			if (AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
				if (activityId == null) {
					activityId = "1-21-1";
				}
				intent.putExtra("next_activity_id", activityId);
				// A user_active_mode of 1 selects "1-875" instead of "1-3" as the page that comes
				// before the target.
				if(AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode") == 1){
					open(context, "1-875", intent);
				}else{
					open(context, "1-3", intent);
				}
			} else {
				// 打开登陆页
				intent.putExtra("next_activity_id", activityId);
				open(context, "1-21-1", intent);
			}
		}
	}

	/**
	 * 获取缓存的请求包，index不为-1时先设置到请求包中。
	 * 
	 * @return
	 */
	public static DatasetBizPacket getPendingRequest(int index) {
		// With no stored packet, the row index is not touched and null is returned.
		if (request == null) {
			return null;
		}
		if (index != -1) {
			// This changes the shared packet itself, so later getPendingRequest() calls see the
			// same row index.
			request.setRowIndex(index);
		}
		return request;
	}

	/**
	 * 打开交易界面，将交易请求缓存
	 * 
	 * @param context
	 * @param req
	 *            交易请求
	 * @param mintent
	 * @param activityId
	 */
	public static void openWithRequest(Context context, DatasetBizPacket req,
			Intent mintent, String activityId) {
		// The packet replaces any earlier one. mintent must not be null, because putExtra is
		// called on it directly.
		request = req;
		mintent.putExtra(
				"title",
				AppConfigManager.getInstance().getTradeSysConfig()
						.getActivityTitle(activityId));
		open(context, activityId, mintent);
	}

	/**
	 * 打开交易界面，并将Stock信息传递给界面。
	 * 
	 * @param context
	 * @param stock
	 * @param intent
	 * @param isBuy
	 * @param isMarket
	 * @param price
	 */
	public static void openOrder(Context context, Stock stock, Intent intent,
			boolean isBuy, boolean isMarket, double price) {
		if (intent == null) {
			intent = new Intent();
		}
		// The order page reads index 0 as buy and 1 as sell.
		intent.putExtra("index", isBuy == true ? 0 : 1);
		intent.putExtra("stock_key", stock);
		intent.putExtra("trade_is_buy_key", isBuy);
		// A price of 1e-05 or less, for example 0, leaves out stock_price_key.
		if (1e-05 < price) {
			intent.putExtra("stock_price_key", price);
		}
		intent.putExtra("trade_is_market_key", isMarket);
		// Only when hs_setting_default_trade_type is "3" do the rong and ignore_rong extras
		// matter: either one set to "true" sends buys to "1-21-9-2-1" and sells to "1-21-9-3-1".
		if (AppConfigManager.getInstance().getParamConfig()
				.getString("hs_setting_default_trade_type")
				.equals(String.valueOf(3))) {
			String rongman = intent.getStringExtra("rong");
			String ignore = intent.getStringExtra("ignore_rong");
			if ((ignore != null && ignore.equals("true"))
					|| (rongman != null && rongman.equals("true"))) {
				if (isBuy) {
					openTradeActivity(context, "1-21-9-2-1", intent);
				} else {
					openTradeActivity(context, "1-21-9-3-1", intent);
				}
			} else {
				if (isBuy) {
					openTradeActivity(context, "1-21-4", intent);
				} else {
					intent.putExtra("index", 1);
					openTradeActivity(context, "1-21-4", intent);
				}
			}
		} else {
			// Every other setting goes to "1-21-4" with the index set above.
			openTradeActivity(context, "1-21-4", intent);
		}
	}

	
	/**
	 * 打开某个功能界面。
	 * 
	 * @param context
	 * @param activityId
	 * @param intent
	 */
	public static void open(Context context, String activityId, Intent intent) {
		dispatch(context, activityId, intent, false);
	}

	/**
	 * 打开某个功能界面
	 * 
	 * @param context
	 * @param activityId
	 * @param intent
	 */
	public static void openAsDialog(Context context, String activityId,
			Intent intent) {
		// The dialog flag only changes the last step, to forwardForResult with request code 1;
		// general-query and "1-21-73-1" targets ignore it.
		dispatch(context, activityId, intent, true);
	}

	private static void dispatch(Context context, String activityId,
			Intent intent, boolean dialog) {
		// With no current server address, nothing opens, even the login page.
		if (MacsNetManager.getCurrentAddress() == null) {
			return;
		}
		if (!CommonUtils.isBrokerVariant6()) {
			// The first pass for "1-21-17-7" starts the cash-registration query and returns. That
			// query sets Query=true and calls open again, and the flag lets the second pass go on
			// instead of querying again.
			if ("1-21-17-7".equals(activityId)) {
				if (intent == null || !intent.getBooleanExtra("Query", false)) {
					queryCashRegistration(intent == null ? new Intent() : intent, context);
					return;
				}
			}
		}
		if (intent == null) {
			intent = new Intent();
		}

		// The order sub-pages share screen "1-21-4" and are told apart by index. For example,
		// "1-21-9-1-2" gives index 1, so "1-21-4" opens with index 1 and without the caller's
		// title.
		int index = -1;
		if (activityId.equals("1-21-4-1") || activityId.equals("1-21-9-1-1")) {
			index = 0;
		} else if (activityId.equals("1-21-4-2")
				|| activityId.equals("1-21-9-1-2")) {
			index = 1;
		} else if (activityId.equals("1-21-4-5")
				|| activityId.equals("1-21-9-1-5")) {
			index = 2;
		} else if (activityId.equals("general_stock_query")) {
			index = 4;
		} else if (activityId.equals("general_stock_other")) {
			index = 5;
		} else if (activityId.equals("1-21-4-6")
				|| activityId.equals("1-21-9-1-7")) {
			// -2 marks a missing extra: "1-21-4-6" is folded into index 3 only when the caller
			// already supplied an index; otherwise it opens under its own id.
			if (intent.getIntExtra("index", -2) != -2) {
				index = 3;
			}
		}

		if (CommonUtils.isBrokerVariant6()) {
			if (activityId.equals("1-21-5-7")) {
				intent.putExtra("query_flag", "today_type");
			} else if (activityId.equals("1-21-5-17")) {
				intent.putExtra("query_flag", "open_type");
			} else if (activityId.equals("1-21-5-18")) {
				intent.putExtra("query_flag", "fen_type");
			}

		}
		// 这些界面统一进入1-21-4，并用index区分
		if (index != -1) {
			intent.putExtra("index", index);
			intent.removeExtra("title");
			activityId = "1-21-4";
		}

		// The real target is chosen asynchronously: the callback opens "1-21-73-2" if the selected
		// account is cash-registered, else "1-21-73-1". The context is not checked on this path.
		// finalIntent exists because the anonymous class can only capture an effectively final
		// variable.
		if (activityId.equals("1-21-73-1")) {
			intent.putExtra("activity_id", activityId);
			intent.putExtra("title",
					AppConfigManager.getInstance().getTradeSysConfig()
							.getActivityTitle(activityId));
			final Intent finalIntent = intent;
			CashRegisterChecker.queryCashRegister(new ITCallBack() {

				@Override
				public void callback() {
					String activity = "";
					if (AppConfigManager.getInstance().getTradeLoginConfig()
							.getSelectedAccount().isCashRegistered()) {
						activity = "1-21-73-2";
					} else {
						activity = "1-21-73-1";
					}
					PageNavigator.forward(context, activity, finalIntent);
				}
			});
		} else {
			// "1-21-6" is opened as page "1-21-63", with function_id keeping the original id and,
			// when an account is selected, its type id as tradeType.
			if (activityId.equals("1-21-6")) {
				if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null)
					intent.putExtra("tradeType", AppConfigManager
							.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2()
							.getTypeId());

				intent.putExtra("function_id", "1-21-6");
				intent.putExtra("title_name", "银证转账");
				activityId = "1-21-63";
			}

			intent.putExtra("activity_id", activityId);
			// A null context, or one that is not an Activity, opens nothing and reports nothing.
			if (context != null) {
				if (!(context instanceof Activity)) {
					return;
				}
				// General-query ids use HsTradeGeneralQueryActivity, or openGeneralQuery on broker
				// variant 3, regardless of the dialog flag.
				if (AppConfigManager.getInstance().getTradeSysConfig()
						.isGeneralQuery(activityId)) {
					if (CommonUtils.isBrokerVariant3()) {
						openGeneralQuery(context, activityId, intent);
					} else {
						PageNavigator.forwardWithClass(context, activityId,
								HsTradeGeneralQueryActivity.class, intent, -1);
					}
				} else {
					if (dialog) {
						PageNavigator.forwardForResult(context, activityId, intent, 1);
					} else {
						PageNavigator.forward(context, activityId, intent);
					}
				}
			}
		}
	}

	
	/**
	 * 不需要检查登录信息，直接跳转到对应的界面。
	 * @param context 
	 * @param activityId 
	 */
	public static void open(final Context context, final String activityId) {
		open(context, activityId, null);
	}

	private static boolean ensureTradeType(Context context, int type,
			int tradeType, String activityId, Intent intent) {
		// Precondition: an account is selected, since its type id is read at once. The selected
		// account is compared with tradeType, but the search uses type; every caller in this class
		// passes the same value for both. The first logged-in account of that type wins. For
		// example, if the target needs type 2 and no type 2 account is logged in, the login page
		// opens with login_trade_type "2" and next_activity_id, and false is returned.
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()
				.getAccountInfo2().getTypeId() != tradeType) {
			// 在已登录的账户中查找对应类型的账户并切换
			List<AccountInfo> sList = AppConfigManager.getInstance()
					.getTradeLoginConfig().getAccountList();
			boolean success = false;
			for (int i = 0; i < sList.size(); i++) {
				AccountInfo tmp = sList.get(i);
				if (tmp.getAccountInfo2().getTypeId() == type) {
					AppConfigManager.getInstance().getTradeLoginConfig().selectAccount(tmp);
					success = true;
					break;
				}
			}
			if (!success) {
				intent.putExtra("login_trade_type", String.valueOf(tradeType));
				intent.putExtra("next_activity_id", activityId);
				open(context, "1-21-1", intent);
			}
			return success;
		}
		return true;
	}

	/**
	 * 查询现金宝签约 用户去查询现金宝签约状态
	 */
	private static void queryCashRegistration(final Intent inte,
			final Context context) {
		// Query is set before sending so that the open call in the response does not start this
		// query again.
		inte.putExtra("Query", true);
		EntrustRequest request = new EntrustRequest(103, 10481);
		MacsRequests.sendBusiness(request, new HsHandler() {
			// The account is read once, when the handler is created; if none was selected, the
			// response is ignored and nothing opens.
			AccountInfo session = AppConfigManager.getInstance()
					.getTradeLoginConfig().getSelectedAccount();

			@Override
			public void hsHandleMessage(Message msg) {
				if (session != null) {
					INetworkEvent event = (INetworkEvent) msg.obj;
					// 获取包
					byte[] data = event.getMessageBody();
					int functionNo = event.getFunctionId();
					if (functionNo == 10481) {
						EntrustRequest op = new EntrustRequest(data);
						String result = op.getStringValue("prodcashacct_status");
						// Only status "0" counts as registered; any other value, including null,
						// counts as not registered. The result is stored as the string "true" or
						// "false" under cash_isreg.
						boolean hasReg = "0".equals(result);
						// 将是否签约放入session中保存
						session.getParams().put("cash_isreg", String.valueOf(hasReg));
						if (!hasReg) {
							StatisticsHelper.trackWebEvent(context,
									"TDSX0017", "开通现金宝");
						}

						// Registered users go to "1-21-17-17"; the rest go to "1-21-17-7", which
						// now passes dispatch because Query is set.
						open(context, hasReg ? "1-21-17-17" : "1-21-17-7", inte);
					}
				}
			}

			// A network error is handled like a failed query: cash_isreg becomes "false" and
			// "1-21-17-7" is opened.
			@Override
			protected void netWorkError(INetworkEvent event) {
				// 网络错误
				this.errorResult();
			}

			@Override
			public void errorResult() {
				if (session != null) {
					session.getParams().put("cash_isreg", "false");
					open(context, "1-21-17-7", inte);
				}
			}

		});
	}

	/**
	 * 打开通用查询界面
	 * 
	 * @param context
	 * @param activityId
	 * @param intent
	 */
	private static void openGeneralQuery(Context context, String activityId,
			Intent intent) {
		// These ids have their own pages on this broker variant; every other general-query id uses
		// the generic query activity.
		List<String> activityIdList = new ArrayList<String>();
		activityIdList.add("1-21-4-9");
		activityIdList.add("1-21-4-10");
		activityIdList.add("1-21-4-11");
		activityIdList.add("1-21-4-12");
		activityIdList.add("1-21-4-51");
		activityIdList.add("1-21-4-8");
		activityIdList.add("1-21-4-16");
		activityIdList.add("1-21-9-1-8");
		activityIdList.add("1-21-9-1-9");
		activityIdList.add("1-21-9-1-10");
		activityIdList.add("1-21-9-1-11");
		activityIdList.add("1-21-9-5-16");
		// A request that carries all three search extras always goes to the generic query
		// activity, even for ids in the list.
		if (intent.hasExtra("search_fuction_name")
				&& intent.hasExtra("search_id")
				&& intent.hasExtra("search_code")) {
			PageNavigator.forwardWithClass(context, activityId,
					HsTradeGeneralQueryActivity.class, intent, -1);
		} else {
			if (activityIdList.contains(activityId)) {
				PageNavigator.forward(context, activityId, intent);
			} else {
				PageNavigator.forwardWithClass(context, activityId,
						HsTradeGeneralQueryActivity.class, intent, -1);
			}

		}

	}

	/**
	 * Unlike the overload, this never changes the row index.
	 */
	public static DatasetBizPacket getPendingRequest() {
		return request;
	}

	/**
	 * Passing null clears the slot, so both getters then return null.
	 */
	public static void setPendingRequest(DatasetBizPacket request) {
		TradeActivityRouter.request = request;
	}

}
