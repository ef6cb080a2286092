/*
 * Checks whether the selected trading account holds the holder rights a stock needs before letting
 * an order or subscription go on. The constructors call init, which sets serviceId from the
 * account type and then starts one of two paths: with authRequired "true" it queries stock info
 * for one code or walks an IPO list by currentIndex, and with "false" it subscribes to quote
 * fields for codeInfo. Replies reach networkHandler and are routed by function id: a quote or
 * stock-info reply decides whether rights are queried, and the rights reply is matched to the
 * stock account and judged by checkRightsAndProceed. Each path ends in goToEntrust, the next list
 * item, or a dialog that can open CdrRiskAgreementActivity, which gets this helper as a
 * CdrSignInterface.
 */
package com.wellebex.winner.trade.biz.cdr.help;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.manager.ActivityStack;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.business.utils.LoginHelper;
import com.wellebex.winner.trade.biz.cdr.activity.CdrRiskAgreementActivity;
import com.wellebex.winner.trade.biz.cdr.cdrinterface.CdrSignInterface;
import com.wellebex.winner.trade.biz.stock.HsTradeMainActivity;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 科创板风险开通流程检查
 */
public class CdrUserHelper implements CdrSignInterface {

	/**
	 * 业务id
	 */
	private int serviceId = 103;
	/**
	 * 当前index，在批量流程中遍历每个IPOPurchaseItem
	 */
	private int currentIndex = 0;

	/**
	 * 传入的IPO数据的副本
	 */
	private List<IPOPurchaseItem> selectedItems = new ArrayList<IPOPurchaseItem>();

	/**
	 * 流程类型（用于区分开启权限的文字描述）
	 */
	private String authRequired;

	/**
	 * 存放从各个IPO界面传过来的数据
	 */
	private List<IPOPurchaseItem> ipoItems;

	/**
	 * context
	 */
	private Context context;

	/**
	 * code info
	 */
	private CodeInfo codeInfo;

	/**
	 * 账户信息
	 */
	private DatasetBizPacket accountRequest;

	/**
	 * 股东代码
	 */
	private String stockAccount;

	/**
	 * 交易账户信息
	 */
	private AccountInfo2 tradeAccount;

	/**
	 * 交易所类型
	 */
	private String exchangeType;

	/**
	 * 首次进入界面输入的stockCode
	 */
	private String stockCodeInput;

	/**
	 * 当前查询的stockCode
	 */
	private String stockCode;

	/**
	 * stockName，用于提示框中代码提示的股票名字
	 */
	private String stockName;

	/**
	 * 股票类别
	 */
	private String stockType;
	/** 二级分类 */
	private String subStockType;

	/**
	 * stkcode_ctrlstr
	 */
	private String stockCtrlStr;

	/**
	 * True when the 105 reply gives stock_type "4", sub_stock_type "41" and cdrFlag "1"; isEis
	 * below uses the same types with eisFlag.
	 */
	private boolean isCdr;

	private boolean isEis;

	/**
	 * True for stock_type "d" with sub_stock_type "!"; isSubEis below is stock_type "0" with "03".
	 * These four flags decide whether rights are queried and which type extra the agreement screen
	 * gets.
	 */
	private boolean isSubCdr;

	private boolean isSubEis;

	/**
	 * 科创板标识
	 */
	private String cdrFlag;

	/**
	 * eis标识
	 */
	private String eisFlag;

	/**
	 * 特别标识
	 */
	private long specialMarker;

	/**
	 * Reset to "" on each 407 reply and filled only from the row whose stock_account matches, so
	 * it stays "" when no row matches and then contains neither "C" nor "E".
	 */
	private String holderRights;

	/**
	 * 股票需要开通权限时的回调接口
	 */
	public static interface ContinueEntruest {

		/**
		 * 交易
		 */
		public void goToEntrust();

		/**
		 * 申购按钮置为可点击状态
		 */
		public void setBtnEnableTrue();
	}

	/**
	 * Quote-side check of one stock. With authRequired "false", init subscribes to codeInfo's
	 * fields. When accountRequest is set, it supplies the stock account and exchange type sent to
	 * the agreement screen.
	 */
	public CdrUserHelper(Context context, CodeInfo codeInfo, DatasetBizPacket accountRequest, String stockAccount, String stockName,
	                     String authRequired, ContinueEntruest callback) {
		this.context = context;
		this.codeInfo = codeInfo;
		this.accountRequest = accountRequest;
		this.stockAccount = stockAccount;
		this.stockName = stockName;
		this.entrustCallback = callback;
		this.authRequired = authRequired;
		init();
	}

	/**
	 * IPO batch flow, or with data null the trade-side check of the one stock stockCodeInput
	 * (EntrustActivity). ipoItems keeps the caller's list, and selectedItems holds its own copy of
	 * the entries.
	 */
	public CdrUserHelper(Context context, List<IPOPurchaseItem> data, String stockAccount, String exchangeType, String stockCodeInput,
	                     String stockName, String authRequired, ContinueEntruest callback) {
		this.context = context;
		ipoItems = data;
		// selectedItems is only filled here; openRiskAgreement attaches the list as an extra
		// unless this copy holds exactly one item.
		if (data != null) {
			selectedItems.addAll(data);
		}
		this.entrustCallback = callback;
		this.stockAccount = stockAccount;
		this.exchangeType = exchangeType;
		this.stockCodeInput = stockCodeInput;
		this.stockName = stockName;
		this.authRequired = authRequired;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Must run before checkAuthType, because every business packet is built with serviceId.
		loadTradeConfig();
		checkAuthType();
	}

	/**
	 * 加载交易服务
	 */
	private void loadTradeConfig() {
		tradeAccount = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2();
		// Type 1 gives 103 and type 3 gives 112; any other type keeps the current value, which
		// starts at 103.
		if (1 == tradeAccount.getTypeId()) {
			this.serviceId = 103;
		} else if (3 == tradeAccount.getTypeId()) {
			this.serviceId = 112;
		}
	}

	/**
	 * 按流程类型开始查询
	 */
	private void checkAuthType() {
		// Any other authRequired value, null included, sends no request, so neither callback
		// method is ever called.
		if ("true".equals(authRequired)) {
			// 列表不为空，则循环开始查询
			if (ipoItems != null && ipoItems.size() > 0) {
				// Starts the walk at currentIndex 0; each reply either advances to the next item
				// or stops at a dialog.
				queryNextStock(ipoItems);
			} else {
				queryStockInfo();
			}

		} else if ("false".equals(authRequired)) {
			// The reply is handled in handleNetworkEvent under function id 1039, where
			// specialMarker is read from it.
			List<Byte> types = buildQueryTypes(codeInfo);
			MacsRequests.subscribeCodeFields(codeInfo, types, null, networkHandler, false);
		}
	}

	/**
	 * 获取需要查看的字段
	 */
	private List<Byte> buildQueryTypes(CodeInfo code) {
		// Nine fixed ids come first, then 12 for kind 2 or 14 otherwise, then a set picked by code
		// type.
		List<Byte> types = new ArrayList<>();
		types.add((byte) 2);
		types.add((byte) 3);
		types.add((byte) 4);
		types.add((byte) 5);
		types.add((byte) 8);
		types.add((byte) 41);
		types.add((byte) 1);
		types.add((byte) 77);
		types.add((byte) -9);
		if (code.getKind() == 2) {
			types.add((byte) 12);
		} else {
			types.add((byte) 14);
		}
		// The extra fields are skipped only when the market is 4096 and the kind is 3 together;
		// market 4096 with kind 2 still gets them.
		if ((code.getMarket() != 4096) || (code.getKind() != 3)) {
			if (CommonUtils.isCategory28672(code.getCodeType())) {
				types.add((byte) 117);
			} else if (code.getCodeType() == 9729) {
				types.add((byte) 6);
				types.add((byte) 8);
				types.add((byte) 120);
				types.add((byte) 40);
				types.add((byte) 31);
				types.add((byte) 41);
				types.add((byte) 17);
				types.add((byte) 121);
				types.add((byte) 44);
				types.add((byte) 42);
				types.add((byte) 18);
			} else {
				types.add((byte) 40);
				types.add((byte) 7);
			}
		}

		return types;
	}

	/**
	 * 查股票信息
	 */
	private void queryStockInfo() {
		// Looks up stockCodeInput with the constructor's exchangeType and sends the other filters
		// as empty strings; the reply is handled under function id 105.
		DatasetBizPacket packet = new DatasetBizPacket(serviceId, 105);
		packet.setStringValue("query_type", "");
		packet.setStringValue("exchange_type", exchangeType);
		packet.setStringValue("stock_type", "");
		packet.setStringValue("stock_code", stockCodeInput);
		packet.setStringValue("stock_plate", "");
		packet.setStringValue("position_str", "");
		MacsRequests.sendBusinessWith(packet, networkHandler, false);
	}

	/**
	 * 查询下一支股票
	 * 
	 * @param dataList 待查询的IPO列表
	 */
	private void queryNextStock(List<IPOPurchaseItem> dataList) {
		// currentIndex equal to the list size means every item has been checked, so the order goes
		// on. The index is advanced before the request is sent, so while a reply is pending the
		// item in play is at currentIndex - 1. Example: with two items, the first call sends item
		// 0 and leaves the index at 1.
		if (ipoItems != null && currentIndex == ipoItems.size()) {
			entrustCallback.goToEntrust();
		} else {
			// exchangeType is overwritten for each item, so when accountRequest is null the
			// agreement screen gets the exchange type of the item last sent.
			exchangeType = dataList.get(currentIndex).getMaketType();
			stockCode = dataList.get(currentIndex).getStockCode();
			currentIndex++;
			DatasetBizPacket packet = new DatasetBizPacket(serviceId, 105);
			packet.setStringValue("query_type", "");
			packet.setStringValue("exchange_type", exchangeType);
			packet.setStringValue("stock_type", "");
			packet.setStringValue("stock_code", stockCode);
			packet.setStringValue("stock_plate", "");
			packet.setStringValue("position_str", "");
			MacsRequests.sendBusinessWith(packet, networkHandler, false);
		}
	}

	/**
	 * 查询股东权限
	 */
	private void queryHolderRights() {
		// The reply, function id 407, carries rows with stock_account and holder_rights that are
		// scanned in handleNetworkEvent.
		DatasetBizPacket packet = new DatasetBizPacket(serviceId, 407);
		MacsRequests.sendBusinessWith(packet, networkHandler, false);
	}

	/**
	 * 继续交易
	 */
	private void continueEntrust() {
		// With a non-empty list this goes through queryNextStock, which itself proceeds once every
		// item is done; without a list it proceeds directly.
		if (ipoItems != null && ipoItems.size() > 0) {
			queryNextStock(ipoItems);
		} else {
			entrustCallback.goToEntrust();
		}
	}

	/**
	 * 显示权限dialog
	 */
	private void showAuthDialog() {
		// cdr_auth_open_channel picks the dialog: "0" offers the in-app agreement, "1" sends the
		// user to openTrade, and "2" only shows a notice. Any other value shows nothing. The
		// dialog uses the activity on top of ActivityStack, not the stored context.
		String open_origin = AppConfigManager.getInstance().getParamConfig().getString("cdr_auth_open_channel");
		final Context currentContext = ActivityStack.getInstance().getCurrentActivity();

		if ("0".equals(open_origin)) {
			String stockCode;
			String stockName;
			String useFull;
			if ("true".equals(authRequired)) {
				// 如果循环列表的话
				if (ipoItems != null && ipoItems.size() > 0) {
					// currentIndex - 1 is the item whose reply is being handled, because
					// queryNextStock advanced the index before sending.
					stockCode = ipoItems.get(currentIndex - 1).getStockCode();
					stockName = ipoItems.get(currentIndex - 1).getStockName();
				} else {
					stockCode = this.stockCode;
					stockName = this.stockName;
				}
				useFull = "申购";
			} else {
				stockCode = codeInfo.getCode();
				stockName = this.stockName;
				useFull = "买入";
			}

			// The text is the action word, the stock name and the code in brackets, followed by
			// the notice.
			String format = useFull + stockName + "(" + stockCode + ")" + "需要开通相应权限";
			DialogUtils.showSelectDialog(currentContext, "提示", format, "我知道了", new CommonSelectDialog.OnDialogClickListener() {
				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					dialog.dismiss();
					// Declining only re-enables the button; the flow stops here and no later list
					// item is queried.
					entrustCallback.setBtnEnableTrue();// 申购按钮置为可点击

				}
			}, "马上开通", new CommonSelectDialog.OnDialogClickListener() {
				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					dialog.dismiss();
					openRiskAgreement();

				}
			});
		} else if ("1".equals(open_origin)) {
			DialogUtils.showSelectDialog(currentContext, "提示", "你暂没有该类证券的业务权限,请到掌厅或联系就近营业部开通权限",
					"我知道了", new CommonSelectDialog.OnDialogClickListener() {
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
							entrustCallback.setBtnEnableTrue();// 申购按钮置为可点击

						}
					}, "马上开通", new CommonSelectDialog.OnDialogClickListener() {
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
							LoginHelper.getInstance().openTrade(currentContext);
						}
					});
		} else if ("2".equals(open_origin)) {
			DialogUtils.showNoticeDialog(currentContext, "你暂没有该类证券的交易权限,请联系就近营业部开通交易权限",
					"我知道了", new CommonSelectDialog.OnDialogClickListener() {
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
							entrustCallback.setBtnEnableTrue();// 申购按钮置为可点击
						}
					});
		}

	}

	/**
	 * Re-enables the button after dismissing; openAuthListener below starts the agreement flow
	 * instead.
	 */
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			entrustCallback.setBtnEnableTrue();// 申购按钮置为可点击
		}
	};
	private DialogInterface.OnClickListener openAuthListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			openRiskAgreement();
		}
	};

	/**
	 * Both callbacks queue their handling as a Runnable through post instead of running it inside
	 * the callback.
	 */
	private HsHandler networkHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			final INetworkEvent event = (INetworkEvent) msg.obj;
			post(new Runnable() {
				@Override
				public void run() {
					handleNetworkEvent(event);
				}
			});
		}

		@Override
		protected void netWorkError(final INetworkEvent event) {
			post(new Runnable() {
				@Override
				public void run() {
					handleNetworkError(event);
				}
			});
			// errorResult is overridden below with an empty body, so this call has no effect here.
			errorResult();
		}

		@Override
		public void errorResult() {
		}
	};

	private void handleNetworkEvent(INetworkEvent event) {
		// specialMarker comes from the snapshot's total for codeInfo. If either market flag is
		// set, rights are queried; otherwise the order goes on at once.
		if (event.getFunctionId() == 1039) {// 行情返回

			QuoteSnapshotPacket quote = new QuoteSnapshotPacket(event.getMessageBody());
			quote.selectCode(codeInfo);

			specialMarker = quote.getTotal();
			if (TradeUtils.hasMarketFlagA(specialMarker) || TradeUtils.hasMarketFlagB(specialMarker)) {
				queryHolderRights();
			} else {
				entrustCallback.goToEntrust();
			}

		} else if (event.getFunctionId() == 105) {// 查股票信息返回
			// The return code must be 0 and errorNo must be "0"; otherwise only an error message
			// is shown.
			if (event.getReturnCode() == 0 && event.getErrorNo().equals("0")) {
				DatasetBizPacket packet = new DatasetBizPacket(event.getMessageBody());
				stockCode = packet.getStringValue("stock_code");
				stockType = packet.getStringValue("stock_type");//大种类
				subStockType = packet.getStringValue("sub_stock_type");//小种类
				stockCtrlStr = packet.getStringValue("stkcode_ctrlstr");
				// Character 20 (zero-based) of the control string is the CDR flag and character 21
				// is the EIS flag. A string of length 21 sets only cdrFlag, and a shorter one
				// leaves both flags at their values from the previous item.
				if (!TradeUtils.isNullOrBlank(stockCtrlStr)) {
					if (stockCtrlStr.length() > 20) {
						cdrFlag = stockCtrlStr.substring(20, 21);
					}
					if (stockCtrlStr.length() > 21) {
						eisFlag = stockCtrlStr.substring(21, 22);
					}
				}

				isCdr = "4".equals(stockType) && "41".equals(subStockType) && "1".equals(cdrFlag);
				isEis = "4".equals(stockType) && "41".equals(subStockType) && "1".equals(eisFlag);
				isSubCdr = "d".equals(stockType) && "!".equals(subStockType);
				isSubEis = "0".equals(stockType) && "03".equals(subStockType);

				if (isCdr || isEis || isSubCdr || isSubEis) {
					queryHolderRights();
				} else {
					// An unfinished list moves to the next item. A single stock, or a list whose
					// last item was just checked, proceeds.
					if ((ipoItems != null && ipoItems.size() > 0) && (currentIndex != ipoItems.size())) {
						continueEntrust();
					} else {
						entrustCallback.goToEntrust();
					}
				}

			} else {
				DialogUtils.showErrorMessage(context, event.getErrorInfo());
			}
		} else if (event.getFunctionId() == 407) { // 股东权限返回
			DatasetBizPacket packet = new DatasetBizPacket(event.getMessageBody());
			if (packet != null) {
				packet.rewind();
				holderRights = "";
				// After rewind the rows are read from the start, and the first row whose
				// stock_account equals the account wins.
				for (int i = 0; i < packet.getRowCount(); i++) {
					packet.moveToNext();
					String account = packet.getStringValue("stock_account");
					// In a list flow the account comes from the item being checked and replaces
					// the constructor value.
					if ((ipoItems != null) && (ipoItems.size() > 0)) {
						stockAccount = ipoItems.get(currentIndex - 1).getStockAccount();
					}
					if (stockAccount.equals(account)) {
						holderRights = packet.getStringValue("holder_rights");
						break;
					}
				}
				checkRightsAndProceed();
			}
		}

	}

	private void handleNetworkError(INetworkEvent event) {
		try {
			// When errorInfo is null or blank, errorNo is shown. The button is re-enabled in
			// every case.
			if (!TradeUtils.isNullOrBlank(event.getErrorInfo())) {
				DialogUtils.showErrorMessage(context, event.getErrorInfo());
			} else if (!CommonUtils.isBlank(event.getErrorNo())){
				DialogUtils.showErrorMessage(context, event.getErrorNo());
			}
			entrustCallback.setBtnEnableTrue();// 申购按钮置为可点击
		} catch (Exception e) {
			// Exceptions are logged and not rethrown.
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
	}

	/**
	 * 打开科创板风险开通协议
	 */
	private void openRiskAgreement() {
		// Hands this helper to the activity through its static field before the activity starts.
		CdrRiskAgreementActivity.cdrRiskPrincipleProcess = this;
		Intent recommendIntent = new Intent(context, CdrRiskAgreementActivity.class);
		// The A-flag and CDR checks come first, so a stock that matches both sides gets type 0. If
		// neither side matches, no type extra is added.
		if (TradeUtils.hasMarketFlagA(specialMarker) || isCdr || isSubCdr) {
			recommendIntent.putExtra("type", 0);
		} else if (TradeUtils.hasMarketFlagB(specialMarker) || isEis || isSubEis) {
			recommendIntent.putExtra("type", 1);
		}
		// Set only through the quote-side constructor; otherwise the helper's own account and
		// exchange type are used.
		if (accountRequest != null) {
			recommendIntent.putExtra("stockAccount", accountRequest.getStringValue("stock_account"));
			recommendIntent.putExtra("exChangeType", accountRequest.getStringValue("exchange_type"));
		} else {
			recommendIntent.putExtra("stockAccount", stockAccount);
			recommendIntent.putExtra("exChangeType", exchangeType);
		}
		recommendIntent.putExtra("isCdr", isCdr);
		recommendIntent.putExtra("isEis", isEis);
		recommendIntent.putExtra("isSubCdr", isSubCdr);
		recommendIntent.putExtra("isSubEis", isSubEis);
		recommendIntent.putExtra("specialMarker", specialMarker);
		// The list is attached unless selectedItems holds exactly one entry; with a null list the
		// extra is null.
		if (selectedItems == null || selectedItems.size() != 1) {
			recommendIntent.putExtra("IPOPurchaseItem", (Serializable) ipoItems);
		}

		((Activity) context).startActivityForResult(recommendIntent, 200);
		// 在交易主界面中打开时，申购按钮置为可点击
		if ((Activity) context instanceof HsTradeMainActivity) {
			// The button is re-enabled here only when the context is HsTradeMainActivity; other
			// screens keep it disabled.
			entrustCallback.setBtnEnableTrue();
		}
	}

	/**
	 * 检查权限，并继续流程
	 */
	private void checkRightsAndProceed() {
		// In the stock-info flow the 105 flags pick the letter: "C" for the CDR kinds and "E" for
		// the EIS kinds. The two checks are separate ifs, so a stock flagged both ways is tested
		// against both letters.
		if ("true".equals(authRequired)) {
			if (isCdr || isSubCdr) {
				if (holderRights.contains("C")) {
					// ipoItems null means a single-stock check. A finished list also proceeds;
					// otherwise the next item is queried. Example: with three items, once the
					// second passes currentIndex is 2, so continueEntrust sends the third.
					if (ipoItems == null) {
						entrustCallback.goToEntrust();
					} else if ((ipoItems != null && ipoItems.size() > 0) && (currentIndex == ipoItems.size())) {
						entrustCallback.goToEntrust();
					} else {
						continueEntrust();
					}
				} else {
					showAuthDialog();
				}
			}
			if (isEis || isSubEis) {
				if (holderRights.contains("E")) {
					if (ipoItems == null) {
						entrustCallback.goToEntrust();
					} else if ((ipoItems != null && ipoItems.size() > 0) && (currentIndex == ipoItems.size())) {
						entrustCallback.goToEntrust();
					} else {
						continueEntrust();
					}
				} else {
					showAuthDialog();
				}
			}
		} else {
			// In the quote flow the marker's flags pick the letter, with flag A checked first. A
			// marker with neither flag proceeds.
			if (TradeUtils.hasMarketFlagA(specialMarker)) {
				if (holderRights.contains("C")) {
					entrustCallback.goToEntrust();
				} else {
					showAuthDialog();
				}
			} else if (TradeUtils.hasMarketFlagB(specialMarker)) {
				if (holderRights.contains("E")) {
					entrustCallback.goToEntrust();
				} else {
					showAuthDialog();
				}
			} else {
				entrustCallback.goToEntrust();
			}
		}
	}

	/**
	 * Package-visible so the dialog listeners in this package can call it; set by both
	 * constructors.
	 */
	ContinueEntruest entrustCallback;

	@Override
	public void entruest() {
		entrustCallback.goToEntrust();
	}

	@Override
	public void forRecle(String authRequired, Context context) {
		this.authRequired = authRequired;
		this.context = context;
		init();
	}
}
