/*
 * Buy-side entrust page for the KCB trade module, built on the shared new-stock entrust page.
 * Pressing submit validates the form and starts the eligibility check, with a business kind chosen
 * by account type; entrust builds the confirm request passed to showAlterBeforeTradeSubmit.
 * Separately, queryEnableAmount sends an eligibility request through mHandler. handleResponseData
 * reads function 301 replies, stores alert_info and the delisting fields, and writes the buyable
 * amount back into mTradeNormalEntrustView.
 */
package com.wellebex.winner.kcb.page;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.entrust.EntrustConfirmRequest;
import com.wellebex.armo.sdk.common.busi.trade.EntrustSubmitRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.kcb.R;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.newstock.base.AbstractNewTradeStockEntrustPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

public class KcbBuyPage extends AbstractNewTradeStockEntrustPage {

	/**
	 * Alert text from the last handled 301 reply, with each '#' turned into a line break; each
	 * handled reply overwrites it.
	 */
	private String alert_info;
	public KcbBuyPage(Context context, TabViewPagerController tabPage) {
		super(context, tabPage);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		// Marks this page as the buy direction, matching the entrust_bs value "1" sent in both
		// requests below.
		entrustBsType = "1";
	}

	@Override
	public boolean needCdrVaild() {
		// True only when the is_support_cdr_trade parameter is exactly "0"; any other value gives
		// false.
		return AppConfigManager.getInstance().getParamConfig()
				.getString("is_support_cdr_trade").equals("0");
	}

	@Override
	protected boolean needStockOperation() {
		return true;
	}

	@Override
	protected void inflate() {
		this.inflate(getContext(), R.layout.kcb_trade_stock_buystock_page,
				this);
	}

	@Override
	protected void onPriceReceived(String avgPrice, String buyPrice,
			String newPrice, String lastPrice, String prevClosePrice) {
		
	}

	@Override
	protected void submit() {
		// Invalid form input stops the flow before any eligibility check starts.
		if (!mTradeNormalEntrustView.validate()) {
			return;
		}
		String accountCode = mTradeNormalEntrustView.getExchangeType();
		String stockAcc = mTradeNormalEntrustView.getStockAccount();
		String entrustPop = mTradeNormalEntrustView.getEntrustProp();
		String stockCode = mTradeNormalEntrustView.getCode();
		EligibilityInfo etp = new EligibilityInfo(true, stockCode,
				accountCode, stockAcc, entrustPop);
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		// 判断账户类型
		if (accountInfo.getAccountInfo2().getTypeId() == 1) {
			stockEligPrincipleProcess.setEnEligBusiKind("0224");
		} else {
			stockEligPrincipleProcess.setEnEligBusiKind("0226");
		}
		stockEligPrincipleProcess.start(etp);
	}

	@Override
	public void entrust() {
		doSubmit();
	}

	private void doSubmit() {
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		EntrustConfirmRequest request = null;
		// Only primary accounts get a request. For any other account, request stays null and
		// showAlterBeforeTradeSubmit receives null.
		if(accountInfo.getAccountInfo2().isPrimary()){
			request = new EntrustConfirmRequest();
			request.setStockAccount(mTradeNormalEntrustView.getStockAccount());
			request.setStockCode(mTradeNormalEntrustView.getCode());
			request.setEntrustPrice(mTradeNormalEntrustView.getPrice());
			request.setEntrustAmount(mTradeNormalEntrustView.getAmount());
			request.setStringValue("market_flag", "1");
			request.setExchangeType(mTradeNormalEntrustView.getExchangeType());
			// Entrust property and direction are fixed to PFP and "1", whatever property the form
			// holds; submit passes the form's property only to the eligibility check.
			request.setEntrustProp("PFP");
			request.setEntrustBs("1");
			request.setConfirmFlag("1");
			request.setStringValue("registe_sure_flag", "1");
		}
		showAlterBeforeTradeSubmit(request);
	}
	
	@Override
	protected void queryEnableAmount(String price) {
	// With no selected stock there is nothing to query, so the call returns without a message.
	if (mStock == null) {
		return;
	}
	String stockAcc = mTradeNormalEntrustView.getStockAccount();
	// A missing shareholder account stops the query with a toast, so no request goes out with an
	// empty account.
	if (stockAcc == null || stockAcc.length() <= 0) {
		CommonUtils.showToast("股东代码不存在!");
		return;
	}
	String entrustProp = mTradeNormalEntrustView.getEntrustProp();
	// 其它委托属性以价格1查询，否则需要合法的价格
	if (!CommonUtils.isEmptyText(entrustProp) && !CommonConstants.code0.equals(entrustProp)) {
			price = "1";
	} else {
		if (CommonUtils.isEmptyText(price) || !CommonUtils.isFloat(price)) {
			return;
		}
		CommonConstants.code0.toString();
	}
	EntrustEligibilityRequest request = new EntrustEligibilityRequest();
	AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
	// Accounts with type id 3 send the query to sub-system 112. With a null account this step is
	// skipped and the remaining fields are still set.
	if(accountInfo != null && accountInfo.getAccountInfo2().getTypeId() == 3){
		request.setSubSystemNo(112);
	}
	request.setStockAccount(stockAcc);
	request.setExchangeType(mTradeNormalEntrustView.getExchangeType());
	request.setStockCode(mStock.getCode());
	request.setEntrustPrice(price);
	request.setEntrustProp("PFP");
	request.setEntrustBs("1");
	// The reply is delivered through mHandler.
	MacsRequests.sendBusiness(request, mHandler);
}

	@Override
	protected boolean handleResponseData(INetworkEvent event) {
		// A null event returns false. With no selected account, every event is consumed and
		// returns true without being processed.
		if (event != null) {

			// 判断是否登录
			AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
			if(accountInfo == null){
				return true;
			}
			// The same function id is parsed as EntrustEligibilityRequest for the first account
			// type and as EntrustSubmitRequest for the third. Any other account type falls through
			// and returns false.
			if (301 == event.getFunctionId() && TradeAccountUtils.isFirstAccountType()) {
				EntrustEligibilityRequest response = new EntrustEligibilityRequest(event.getMessageBody());
				alert_info = response.getStringValue("alert_info");
				// '#' separators become newlines, so "a#b" is shown as two lines.
				alert_info = alert_info.replace("#", "\n");
				getDelistInfo(response);
				processEnableAmountResults(response);
				return true;
			} else if (301 == event.getFunctionId() && TradeAccountUtils.isThirdAccountType()) {
				EntrustSubmitRequest request = new EntrustSubmitRequest(event.getMessageBody());
				alert_info = request.getStringValue("alert_info");
				alert_info = alert_info.replace("#", "\n");
				getDelistInfo(request);
				processMarginEnableAmountResults(request);
				return true;
			}
		}
		return false;
	}
	private void processEnableAmountResults(
			EntrustEligibilityRequest request) {
		// An empty or "0" error number counts as success. Any other code shows the error text as a
		// toast when there is one and leaves the enable amount unchanged.
		if (CommonUtils.isEmptyText(request.getErrorNo()) || "0".equals(request.getErrorNo())) {// 成功
			String amountPerHand = request.getStringValue("amount_per_hand");
			String enable_amount = request.getEnableAmount();
			if (!CommonUtils.isEmptyText(amountPerHand)) {
				// Rounds the amount down to whole lots: amount_per_hand 100 and enable_amount 1234
				// give 1234 / 100 * 100 = 1200. An unparseable lot size becomes 1 and an
				// unparseable amount becomes 0.
				int handnum = NumberUtils.parseInt(amountPerHand, 1);
				long amount = NumberUtils.parseLong(enable_amount, 0L);
				amount = amount / handnum * handnum;
				enable_amount = amount + "";
			}
			mTradeNormalEntrustView.setEnableAmount(enable_amount);
		} else {
			if (!CommonUtils.isEmptyText(request.getErrorInfo())) {
				CommonUtils.showToast(request.getErrorInfo());
			}
		}
	}
	@Override
	protected void getDelistInfo(DatasetBizPacket data) {
		// Fields are replaced only when the reply has rows, so an empty reply keeps the previous
		// stock's delisting values.
		if (data != null && data.getRowCount() > 0) {
			mStockPlate = data.getStringValue("stock_plate");
			mDelistDate = data.getStringValue("delist_date");
			mResidualDays = data.getStringValue("residual_days");
			mWarningInfo = data.getStringValue("warning_info");
		}
	}
	private void processMarginEnableAmountResults(EntrustSubmitRequest request) {
		// Success is read from getErrorNoOrEmpty; empty or "0" means success.
		if (CommonUtils.isEmptyText(request.getErrorNoOrEmpty()) || "0".equals(request.getErrorNoOrEmpty())) {
			// Unlike processEnableAmountResults, the amount is shown as returned, with no rounding
			// to lot size.
			mTradeNormalEntrustView.setEnableAmount(request.getEnableAmount());
		} else {
			if (!CommonUtils.isEmptyText(request.getErrorInfo())) {
				CommonUtils.showToast(request.getErrorInfo());
			}
		}
	}

}
