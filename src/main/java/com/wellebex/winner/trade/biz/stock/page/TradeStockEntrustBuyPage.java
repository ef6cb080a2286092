/*
 * Buy order page. submit validates the form and starts the eligibility process, with business kind
 * "0224" for account type 1 and "0226" otherwise. entrust can show a structured-fund warning
 * before doSubmit, which builds the order packet for the account kind and may ask the user to
 * confirm alert_info first. queryEnableAmount sends the buyable-amount query. Its function 301
 * reply fills alert_info, the stock plate and delisting fields, and the buyable amount. The
 * function 262 and 264 signing replies send the pending submit packet once signing succeeds.
 * doSubmit depends on state from the latest 301 reply: alert_info and mStockPlate.
 */
package com.wellebex.winner.trade.biz.stock.page;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.EntrustConfirmRequest;
import com.wellebex.armo.sdk.common.busi.trade.EntrustSubmitRequest;
import com.wellebex.armo.sdk.common.busi.trade2.BatchInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.BatchInfoRequest2;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.DialogUtils;

/**
 * 买入委托页面
 */
@SuppressLint("ViewConstructor")
public class TradeStockEntrustBuyPage extends AbstractTradeStockEntrustPage {

	/**
	 * This holds the alert text from the latest 301 reply with '#' turned into line breaks. When
	 * it is not blank, doSubmit asks the user to confirm it before submitting.
	 */
	private String alert_info;

	protected TradeStockEntrustBuyPage(Context context, TabViewPagerController tabViewController) {
		super(context, tabViewController);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		StatisticsHelper.trackDefault(mContext, "TD000017");
		// "1" is the buy direction, and the same value is sent as entrust_bs in the orders and the
		// buyable-amount query.
		entrustBsType = "1";
		mTradeNormalEntrustView.setBuyOrSell(entrustBsType);
	}

	@Override
	protected void submit() {
		if (mTradeNormalEntrustView.validate()) {
			final String exchangeType = mTradeNormalEntrustView.getExchangeType();
			final String stockAccount = mTradeNormalEntrustView.getStockAccount();
			final String entrustProp = mTradeNormalEntrustView.getEntrustProp();
			final String stockCode = mTradeNormalEntrustView.getCode();
			EligibilityInfo eligibilityInfo = new EligibilityInfo(true, stockCode, exchangeType, stockAccount, entrustProp);
			if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 1) {
				stockEligPrincipleProcess.setEnEligBusiKind("0224");
			} else {
				stockEligPrincipleProcess.setEnEligBusiKind("0226");
			}
			// Nothing is sent to the exchange here; the eligibility process is given the code,
			// exchange, shareholder account and entrust property.
			stockEligPrincipleProcess.start(eligibilityInfo);
		}
	}

	@Override
	public void entrust() {
		//判断是否是分级基金，针对分级基金给出用户提醒
		if(mTradeNormalEntrustView.isWarningFundClassification()){
			String warnMessage = AppConfigManager.getInstance().getParamConfig().getString("structured_fund_warning_message");
			if(TextUtils.isEmpty(warnMessage)){
				warnMessage = getResources().getString(R.string.warning_message);
			}else{
				if(warnMessage.contains("####")){
					warnMessage = warnMessage.replace("####",mStock.getCode());
				}
			}
			final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
			View view = DialogUtils.showCustomDialog(mContext, dialog, R.layout.common_warning_dialog, null, warnMessage, false);
			// The order goes on only from the OK button, which submits and then closes the dialog.
			view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doSubmit();
					dialog.dismiss();
				}
			});
		}else{
			doSubmit();
		}
	}

	private void doSubmit(){
		final DatasetBizPacket bizpacket;
		AccountInfo user = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		boolean brokerage = false;
		// The confirm flag "1" is added only when requirement "1-27" is enabled and the plate from
		// the last 301 reply is "Z" or "S".
		if (AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-27") && ("Z".equals(mStockPlate) || "S".equals(mStockPlate))) {
			brokerage = true;
		}
		String entrustProp = mTradeNormalEntrustView.getEntrustProp();
		// Primary accounts get an EntrustOrderRequest that also carries registe_sure_flag "1".
		// Accounts of type 3 get an EntrustConfirmRequest with the same order fields.
		if (user.getAccountInfo2().isPrimary()) {
			EntrustOrderRequest reqContainer = new EntrustOrderRequest();
			reqContainer.setExchangeType(mTradeNormalEntrustView.getExchangeType());
			reqContainer.setStockCode(mTradeNormalEntrustView.getCode());
			reqContainer.setEntrustAmount(mTradeNormalEntrustView.getAmount()); // 委托数量
			reqContainer.setEntrustPrice(mTradeNormalEntrustView.getPrice());
			// 委托方向
			reqContainer.setEntrustBs("1");
			reqContainer.setStringValue("registe_sure_flag","1");
			// 委托属性
			if (entrustProp != null && !"".equals(entrustProp)) {
				reqContainer.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
			} else {
				reqContainer.setEntrustProp("0");
			}
			reqContainer.setStockAccount(mTradeNormalEntrustView.getStockAccount());
			if (brokerage) {
				reqContainer.setConfirmFlag("1");
			}
			bizpacket = reqContainer;
		} else if (user.getAccountInfo2().getTypeId() == 3){
			EntrustConfirmRequest reqContainer = new EntrustConfirmRequest();
			reqContainer.setExchangeType(mTradeNormalEntrustView.getExchangeType());
			reqContainer.setStockCode(mTradeNormalEntrustView.getCode());
			reqContainer.setEntrustAmount(mTradeNormalEntrustView.getAmount()); // 委托数量
			reqContainer.setEntrustPrice(mTradeNormalEntrustView.getPrice());
			// 委托方向
			reqContainer.setEntrustBs("1");
			if (entrustProp != null && !"".equals(entrustProp)) {
				reqContainer.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
			} else {
				reqContainer.setEntrustProp("0");
			}
			if (brokerage) {
				reqContainer.setConfirmFlag("1");
			}
			reqContainer.setStockAccount(mTradeNormalEntrustView.getStockAccount());
			bizpacket = reqContainer;
		} else {
			bizpacket = null;
		}
		// With no alert text the packet goes straight to showAlterBeforeTradeSubmit. Otherwise
		// that step runs only after the user confirms the alert.
		if(CommonUtils.isBlank(alert_info)){
			showAlterBeforeTradeSubmit(bizpacket);
		}else{
			DialogUtils.showConfirmDialog(getContext(), alert_info, new CommonSelectDialog.OnDialogClickListener(){
				@Override
				public void onClickListener(CommonSelectDialog dlg) {
					showAlterBeforeTradeSubmit(bizpacket);
					dlg.dismiss();
				}
			});
		}
	}

	@Override
	protected void queryEnableAmount(String price) { // 查询
		if (null == mStock)
			return;
		//查询股东代码是否存在
		String stockAccount = mTradeNormalEntrustView.getStockAccount();
		if(stockAccount == null || stockAccount.length()<=0){
			CommonUtils.showToast("股东代码不存在!");
			return;
		}

		String enstpro = mTradeNormalEntrustView.getEntrustProp();

		// For an empty or code0 property the price must be a number, so "abc" or "" ends the query
		// with nothing sent. For any other property the price becomes "1", unless the stock is
		// code type 4358, in which case the caller's price is kept.
		if (CommonUtils.isEmptyText(enstpro) || CommonConstants.code0.equals(enstpro)) {
			//价格为空或不是有效数字时不查询可用
			if (CommonUtils.isEmptyText(price) || !CommonUtils.isDouble(price)) {
				return;
			}
			enstpro = CommonConstants.code0.toString();
		} else {
			// 其他委托属性下以1作为价格查询
			if (!CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
				price = "1";
			}
		}

		EntrustEligibilityRequest request = new EntrustEligibilityRequest();
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		// Accounts of type 3 query under subsystem 112.
		if(accountInfo != null && accountInfo.getAccountInfo2().getTypeId() == 3){
				request.setSubSystemNo(112);
		}
		request.setStockAccount(stockAccount);
		request.setExchangeType(mTradeNormalEntrustView.getExchangeType());
		request.setStockCode(mStock.getCode());
		request.setEntrustPrice(price);
		request.setEntrustProp(enstpro);
		request.setEntrustBs("1");

		// The answer comes back as function 301 and is handled in handleResponseData.
		MacsRequests.sendBusiness(request, mHandler);
	}

	@Override
	protected boolean handleResponseData(INetworkEvent message) {
		boolean ret = false;
		if (message != null) {
			// Replies to function 301 are parsed as EntrustEligibilityRequest for the first
			// account type and as EntrustSubmitRequest for the third. Only these two branches
			// return true; the 262 and 264 signing branches return false.
			if (301 == message.getFunctionId()
					&& TradeAccountUtils.isFirstAccountType()) {
				EntrustEligibilityRequest response = new EntrustEligibilityRequest(
						message.getMessageBody());
				alert_info = response.getStringValue("alert_info");
				alert_info = alert_info.replace("#", "\n");
				// Delisting data is read before the amount, so mStockPlate is current before any
				// later doSubmit.
				getDelistInfo(response);
				processEnableAmountResults(response);
				ret = true;
			} else if (301 == message.getFunctionId()
					&& TradeAccountUtils.isThirdAccountType()) {
				EntrustSubmitRequest response = new EntrustSubmitRequest(message.getMessageBody());
				alert_info = response.getStringValue("alert_info");
				alert_info = alert_info.replace("#", "\n");
				getDelistInfo(response);
				processMarginEnableAmountResults(response);
				ret = true;
			} else if (262 == message.getFunctionId()) {
				BatchInfoRequest2 response = new BatchInfoRequest2(message.getMessageBody());
				processSignResults(response);

			} else if (264 == message
					.getFunctionId()) {
				BatchInfoRequest response = new BatchInfoRequest(message
						.getMessageBody());
				processRiskSignResults(response);
			}
		}
		return ret;
	}

	@Override
	protected void onPriceReceived(String avgPrice, String buyPrice, String newPrice, String lastPrice, String prevClose) {
		// A price is filled in only when the price field is empty, so a price the user typed is
		// never overwritten.
		if (CommonUtils.isEmptyText(mTradeNormalEntrustView.getPrice())) {
			try {
				// Every non-empty price is parsed before any check, so a single value that is not a
				// number logs the exception and leaves the price empty. The first one above 1e-05,
				// in argument order, is used, so a zero price counts as absent.
				float buyPriceF = CommonUtils.isEmptyText(buyPrice) ? 0f : Float.parseFloat(buyPrice);
				float newPriceF = CommonUtils.isEmptyText(newPrice) ? 0f : Float.parseFloat(newPrice);
				float lastPriceF = CommonUtils.isEmptyText(lastPrice) ? 0f : Float.parseFloat(lastPrice);
				float prevCloseF = CommonUtils.isEmptyText(prevClose) ? 0f : Float.parseFloat(prevClose);
				if (!CommonUtils.isEmptyText(buyPrice) && buyPriceF > 1e-05) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(buyPrice);
				} else if (!CommonUtils.isEmptyText(newPrice) && newPriceF > 1e-05) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(newPrice);
				} else if (!CommonUtils.isEmptyText(lastPrice) && lastPriceF > 1e-05) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(lastPrice);
				} else if (!CommonUtils.isEmptyText(prevClose) && prevCloseF > 1e-05) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(prevClose);
				}
			} catch (Exception e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			}
		}
	}

	/**
	 * 处理可买股数返回结果
	 * 
	 * @param response
	 */
	protected void processEnableAmountResults(
			EntrustEligibilityRequest response) {
		// An empty or "0" error number counts as success. The enable amount is then rounded down
		// to whole lots, so with 100 per lot, 1250 becomes 100 * (1250 / 100) = 1200. An
		// unparsable lot size is treated as 1 and an unparsable amount as 0.
		if (CommonUtils.isEmptyText(response.getErrorNo()) || "0".equals(response.getErrorNo())) {
			// 每手数量
			String amountPerHand = response.getStringValue("amount_per_hand");
			String amount = response.getEnableAmount();
			if(!CommonUtils.isEmptyText(amountPerHand)){
				int amountPerHandInt = NumberUtils.parseInt(amountPerHand, 1);
				long amountLong = NumberUtils.parseLong(amount, 0L);
				amount = String.valueOf(amountPerHandInt * (amountLong/amountPerHandInt));
			}
			mTradeNormalEntrustView.setEnableAmount(amount); // 可买范围
		} else {
			// On failure a toast appears only when the reply carries error text.
			if (!CommonUtils.isEmptyText(response.getErrorInfo())) {
				CommonUtils.showToast(response.getErrorInfo());
			}
		}
	}

	@Override
	protected String getWaringMessage(String errorInfo) {
		// When the parent gives no warning, this checks the minimum quantity: 200 for code type
		// 4358 and 100 otherwise. It also checks that the quantity does not exceed the buyable
		// amount, and unparsable numbers count as 0. For example, 150 shares of an ordinary stock,
		// or 300 with only 200 buyable, both give the warning. Otherwise the parent is asked again
		// and its answer is returned.
		String warning = super.getWaringMessage(errorInfo);
		if (CommonUtils.isEmptyText(warning)) {
			int amount = NumberUtils.parseInt(mTradeNormalEntrustView.getAmount(), 0);
			int enableAmount = NumberUtils.parseInt(mTradeNormalEntrustView.getEnableAmount(), 0);
			if (CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
				if (amount < 200) {
					return "数量异常，交易可能不会成功.";
				}
			} else {
				if (amount < 100) {
					return "数量异常，交易可能不会成功.";
				}

			}
			if (amount > enableAmount) {
				return "数量异常，交易可能不会成功.";
			}
			warning = super.getWaringMessage(errorInfo);
		}
		return warning;
	}

	@Override
	protected void getDelistInfo(DatasetBizPacket response) {
		// The fields are updated only for a reply that has rows, and the user-age query follows
		// each update.
		if (null != response && response.getRowCount() > 0) {
			mStockPlate = response.getStringValue("stock_plate");
			mDelistDate = response.getStringValue("delist_date");
			mResidualDays = response.getStringValue("residual_days");
			mWarningInfo = response.getStringValue("warning_info");
			queryUserAge();
		}
	}

	/**
	 * 处理信用账户可买股数返回结果
	 * 
	 * @param response
	 */
	private void processMarginEnableAmountResults(
			EntrustSubmitRequest response) {
		// The margin reply's buyable amount is shown as returned, without lot rounding.
		if (CommonUtils.isEmptyText(response.getErrorNoOrEmpty()) || "0".equals(response.getErrorNoOrEmpty())) {
			mTradeNormalEntrustView.setEnableAmount(response.getEnableAmount()); // 可买范围
		} else {
			if (!CommonUtils.isEmptyText(response.getErrorInfo())) {
				CommonUtils.showToast(response.getErrorInfo());
			}
		}
	}

	/**
	 * 处理签约结果
	 * 
	 * @param response
	 */
	private void processSignResults(BatchInfoRequest2 response) {
		// The reply is acted on only when it has no error text and an empty or "0" error number. A
		// non-zero error code then re-enables the entrust action and shows the error result.
		// Otherwise the account is marked as signed and the pending submit is sent, either as a
		// table packet or as mSubmitTablePacket.
		if (CommonUtils.isEmptyText(response.getErrorInfo())) {
			if (CommonUtils.isEmptyText(response.getErrorNoOrEmpty())
					|| response.getErrorNoOrEmpty().equals("0")) {
				if(!"0".equals(response.getErrorCode()) && !CommonUtils.isEmptyText(response.getErrorCode()))
				{
					setEntrustEnable(true);
					CommonUtils.showToast(response.getErrorResult());
				}
				else
				{
					// 签约成功后
					TradeAccountUtils.setFlag(mTradeNormalEntrustView.getExchangeType(),
							mTradeNormalEntrustView.getStockAccount());
					if (CommonUtils.useTableSubmit()) {
						doSendSubmitTablePacket();
					} else {
						super.sendSubmitRequest(mSubmitTablePacket);
					}
				}
			}
		}
		// Account info is requested again whatever the signing result was.
		TradeAccountUtils.requestAccountInfo();
	}

	/**
	 * 处理签约结果
	 * 
	 * @param response
	 */
	private void processRiskSignResults(BatchInfoRequest response) {
		// Unlike processSignResults, this does not check the error text or error number, only the
		// error code. On success it marks the account with setFlagOther before sending the pending
		// submit.
		if(!"0".equals(response.getErrorCode()) && !CommonUtils.isEmptyText(response.getErrorCode())){
			setEntrustEnable(true);
			CommonUtils.showToast(response.getErrorResult());
		}
		else
		{
			// 签约成功后
			TradeAccountUtils.setFlagOther(mTradeNormalEntrustView.getExchangeType(),
					mTradeNormalEntrustView.getStockAccount());
			if (CommonUtils.useTableSubmit()) {
				doSendSubmitTablePacket();
			} else {
				super.sendSubmitRequest(mSubmitTablePacket);
			}
		}
		// Account info is requested again whatever the signing result was.
		TradeAccountUtils.requestAccountInfo();
	}
}
