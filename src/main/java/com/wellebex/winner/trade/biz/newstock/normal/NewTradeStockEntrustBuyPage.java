/*
 * Runs the buy side of a trade entry page. `submit` validates the form and starts an eligibility
 * check with a business kind picked from the account type. `entrust` may show a structured-fund
 * warning first, then `doSubmit` builds an order packet for the account type and passes it on,
 * with a confirm dialog before it when `alert_info` is set. `queryEnableAmount` sends a 301 query,
 * and `handleResponseData` routes the reply. That reply refreshes `alert_info`, the delist fields
 * and the buyable amount, so `doSubmit` reads values from the latest reply. Replies 262 and 264
 * either send the held `mSubmitTablePacket` or re-enable the entrust button.
 */
package com.wellebex.winner.trade.biz.newstock.normal;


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
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.newstock.base.AbstractNewTradeStockEntrustPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

@SuppressLint("ViewConstructor")
public class NewTradeStockEntrustBuyPage extends AbstractNewTradeStockEntrustPage {

	public NewTradeStockEntrustBuyPage(Context context, TabViewPagerController controller) {
		super(context, controller);
	}

	/**
	 * 是否需要cdr
	 */
	@Override
	public boolean needCdrVaild() {
		// The result is true only when the config value is exactly the string "0"; any other value
		// gives false.
		String is_support_cdr_trade = AppConfigManager.getInstance()
				.getParamConfig().getString("is_support_cdr_trade");
		return is_support_cdr_trade.equals(0+"");
	}

	@Override
	protected boolean needStockOperation() {
		return true;
	}
	
	@Override
	protected void onCreate(){
		super.onCreate();
		// This runs after `super.onCreate()`, so the buy code "1" replaces whatever the base class
		// set.
		this.entrustBsType = "1";
	}
	
	@Override
	protected void submit() {
		if(mTradeNormalEntrustView.validate()){
			String exchange_type = mTradeNormalEntrustView.getExchangeType();
			String stock_account = mTradeNormalEntrustView.getStockAccount();
			String entrust_prop = mTradeNormalEntrustView.getEntrustProp();
			String stock_code = mTradeNormalEntrustView.getCode();
			
			EligibilityInfo params = new EligibilityInfo(true, stock_code, exchange_type, stock_account, entrust_prop);
			// Account type id 1 selects business kind "0224"; every other type id selects "0226".
			if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 1) {
				stockEligPrincipleProcess.setEnEligBusiKind("0224");
			} else {
				stockEligPrincipleProcess.setEnEligBusiKind("0226");
			}
			stockEligPrincipleProcess.start(params);

		}
	}
	
	@Override
	public void entrust(){
		// 结构化产品进行风险提示
		if (mTradeNormalEntrustView.isWarningFundClassification()) {
			// A configured message overrides the default string resource. Each "####" placeholder
			// in it is replaced with the current stock code.
			String warning = AppConfigManager.getInstance().getParamConfig().getString("structured_fund_warning_message");
			if (TextUtils.isEmpty(warning))
				warning = getResources().getString(R.string.warning_message);
			else if (warning.contains("####")){
				warning = warning.replace("####",mStock.getCode());
			}
			final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
			View dialogView = DialogUtils.showCustomDialog(mContext, dialog, R.layout.common_warning_dialog, null, warning, false);
			// The order is sent only when OK is pressed. Dismissing the dialog any other way
			// leaves the order unsent.
			dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doSubmit();
					dialog.dismiss();
				}
			});
		} else {
			doSubmit();
		}
	}
	
	private void doSubmit() {
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		
		// 可融资标的股票设置确认标志
		int flag = 0;
		// The confirm flag is set only when requirement "1-27" is enabled and the plate is "Z" or
		// "S". mStockPlate is filled by getDelistInfo from the last 301 response, so it reflects
		// the most recent enable-amount query.
		if(AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-27") && ("Z".equals(mStockPlate) ||"S".equals(mStockPlate))){ 
			flag = 1;
		}
		DatasetBizPacket packet = null;
		String entrustprop = mTradeNormalEntrustView.getEntrustProp();
		// A primary account gets an `EntrustOrderRequest` that also carries `registe_sure_flag`=1.
		// Type id 3 gets an `EntrustConfirmRequest` without it. For any other account, `packet`
		// stays null and is passed on as null.
		if (accountInfo.getAccountInfo2().isPrimary()) {
			EntrustOrderRequest request = new EntrustOrderRequest();
			packet = request;
			request.setExchangeType(mTradeNormalEntrustView.getExchangeType());
			request.setStockCode(mTradeNormalEntrustView.getCode());
			request.setEntrustAmount(mTradeNormalEntrustView.getAmount());
			request.setEntrustPrice(mTradeNormalEntrustView.getPrice());
			request.setEntrustBs("1");
			
			request.setStringValue("registe_sure_flag", "1");
			// An empty or null entrust property is sent as "0".
			if(entrustprop==null || "".equals(entrustprop)){
				request.setEntrustProp("0");
			}else{
				request.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
			}
			request.setStockAccount(mTradeNormalEntrustView.getStockAccount());
			if(flag != 0)
				request.setConfirmFlag("1");
			
		} else if (accountInfo.getAccountInfo2().getTypeId() == 3) {
			EntrustConfirmRequest request = new EntrustConfirmRequest();
			packet = request;
			request.setExchangeType(mTradeNormalEntrustView.getExchangeType());
			request.setStockCode(mTradeNormalEntrustView.getCode());
			request.setEntrustAmount(mTradeNormalEntrustView.getAmount());
			request.setEntrustPrice(mTradeNormalEntrustView.getPrice());
			request.setEntrustBs("1");
			if(entrustprop==null || "".equals(entrustprop)){
				request.setEntrustProp("0");
			}else{
				request.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
			}
			if(flag != 0)
				request.setConfirmFlag("1");
			request.setStockAccount(mTradeNormalEntrustView.getStockAccount());
		}
		// With no alert text from the last 301 reply, the packet goes straight on. Otherwise the
		// user must confirm the alert text first.
		if (CommonUtils.isEmptyText(this.alert_info)) {
			showAlterBeforeTradeSubmit(packet);
		} else {
			// `packet` is reassigned above, so a final copy is needed for the anonymous listener
			// to capture it.
			final DatasetBizPacket packetCopy = packet;
			DialogUtils.showConfirmDialog(getContext(),
					alert_info, new CommonSelectDialog.OnDialogClickListener() {

						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							showAlterBeforeTradeSubmit(packetCopy);
							dialog.dismiss();
						}
					});
		}
		
	}
	
	@Override
	protected void queryEnableAmount(String price) {
		if(mStock == null){
			return;
		}
		
		String stock_account = mTradeNormalEntrustView.getStockAccount();
		if(stock_account == null || stock_account.length() <= 0) {
			CommonUtils.showToast("股东代码不存在!");
			return;
		}
		String entrustprop = mTradeNormalEntrustView.getEntrustProp();
		
		// An empty property or `code0` needs a numeric price, and the query is skipped until one
		// is typed. Any other property sends price "1" unless the code is type 4358, which keeps
		// the typed price.
		if(CommonUtils.isEmptyText(entrustprop) ||CommonConstants.code0.equals(entrustprop)){
			if(CommonUtils.isEmptyText(price )|| !CommonUtils.isFloat(price)){
				return;
			}else{
				entrustprop = CommonConstants.code0.toString();
			}
		}else{
			if(!CommonUtils.isCodeType4358(mStock.getCodeInfo())){
				price = "1";
			}
		}
		EntrustEligibilityRequest request = new EntrustEligibilityRequest();
		AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		// Type id 3 accounts send the query to sub-system 112.
		if(info != null&&info.getAccountInfo2().getTypeId() == 3){
			request.setSubSystemNo(112);
		}
		request.setStockAccount(stock_account);
		request.setExchangeType(mTradeNormalEntrustView.getExchangeType());
		request.setStockCode(mStock.getCode());
		request.setEntrustPrice(price);
		request.setEntrustProp(entrustprop);
		request.setEntrustBs("1");
		// The reply comes back through `mHandler` as function 301 and is handled in
		// `handleResponseData`.
		MacsRequests.sendBusiness(request, mHandler);
	}

	/**
	 * This holds the alert text from the latest 301 reply, with each "#" turned into a line break.
	 * `doSubmit` reads it to decide whether to show a confirm dialog.
	 */
	private String alert_info;
	@Override
	protected boolean handleResponseData(INetworkEvent event) {
		// The method returns true only for the 301 branches and when no account is selected.
		// Replies 262 and 264 are processed but still return false.
		boolean flag = false;
		if(event != null){
			// With no selected account, the event is marked handled without being read.
			if(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()==null){
				flag = true;
			}else if(event.getFunctionId() == 301 && TradeAccountUtils.isFirstAccountType()){
				EntrustEligibilityRequest request = new EntrustEligibilityRequest(event.getMessageBody());
				alert_info = request.getStringValue("alert_info");
				alert_info = alert_info.replace("#", "\n");
				// This must run before the amount is processed so that mStockPlate and the delist
				// fields match this response before doSubmit reads them.
				getDelistInfo(request);
				processEnableAmountResults(request);
				flag = true;
			} else if(event.getFunctionId() == 301 && TradeAccountUtils.isThirdAccountType()){
				EntrustSubmitRequest request = new EntrustSubmitRequest(event.getMessageBody());
				alert_info = request.getStringValue("alert_info");
				alert_info = alert_info.replace("#", "\n");
				getDelistInfo(request);
				processMarginEnableAmountResults(request);
				flag = true;
			} else if (262 == event.getFunctionId()){
				processSignResults(new BatchInfoRequest2(event.getMessageBody()));
			} else if (264 == event.getFunctionId()){
				processRiskSignResults(new BatchInfoRequest(event.getMessageBody()));
			}
		}
		
		return flag;
	}
	
	@Override
	protected void onPriceReceived(String avgPrice, String buyPrice, String newPrice, String lastPrice, String prevClosePrice){
		try{
			// An unparseable or empty price becomes 0, and the 0.00001 threshold below then treats
			// it as missing.
			float avgPriceF = NumberUtils.parseFloat(avgPrice,0f);
			float buyPriceF = NumberUtils.parseFloat(buyPrice,0f);
			float newPriceF = NumberUtils.parseFloat(newPrice,0f);
			float lastPriceF = NumberUtils.parseFloat(lastPrice,0f);
			float prevClosePriceF = NumberUtils.parseFloat(prevClosePrice,0f);
			// For entrust property `codeS`, the price fallback order is average, new, last,
			// previous close. Otherwise it is buy, new, last, previous close. The first value
			// above zero fills the price field.
			if(CommonConstants.codeS.equals(mTradeNormalEntrustView.getEntrustProp())){
				if(!CommonUtils.isEmptyText(avgPrice ) && avgPriceF  > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(avgPrice);
				}else if(!CommonUtils.isEmptyText(newPrice ) && newPriceF > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(newPrice);
				}
				else if(!CommonUtils.isEmptyText(lastPrice ) && lastPriceF  > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(lastPrice);
				}
				else if(!CommonUtils.isEmptyText(prevClosePrice) && prevClosePriceF > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(prevClosePrice);
				}

			}else{
				if(!CommonUtils.isEmptyText(buyPrice ) && buyPriceF > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(buyPrice);
				}
				else if(!CommonUtils.isEmptyText(newPrice ) && newPriceF > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(newPrice);
				}
				else if(!CommonUtils.isEmptyText(lastPrice ) && lastPriceF > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(lastPrice);
				}
				else if(!CommonUtils.isEmptyText(prevClosePrice ) && prevClosePriceF > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(prevClosePrice);
				}
			}	
		}catch(Exception ex){
			LogUtils2.error("HSEXCEPTION", ex.getMessage());

		}
		
	}
	
	private void processEnableAmountResults(EntrustEligibilityRequest request){
		if (CommonUtils.isEmptyText(request.getErrorNo())  ||
				"0".equals(request.getErrorNo())  ) {
			String amount_per_hand = request.getStringValue("amount_per_hand");//每手股数
			String enable_amount = request.getEnableAmount();
			// The amount is rounded down to whole lots. For example, `enable_amount` 1250 with 100
			// per hand gives 1250/100=12, so 1200 is shown. An unparseable lot size counts as 1,
			// and without a lot size the raw amount is shown.
			if(!CommonUtils.isEmptyText(amount_per_hand)) {
				int hand = NumberUtils.parseInt(amount_per_hand, 1);
				long amount = NumberUtils.parseLong(enable_amount,0) / hand;
				enable_amount = String.valueOf(hand * amount);
			}
			//可买数量信息显示区域
			mTradeNormalEntrustView.setEnableAmount(enable_amount);
		}else{
			if(!CommonUtils.isEmptyText(request.getErrorInfo())){
				CommonUtils.showToast(request.getErrorInfo());
			}
		}
	}

	@Override
	protected void getDelistInfo(DatasetBizPacket request) {
		// An empty reply leaves the previous plate, delist and warning values in place.
		if (request!=null && request.getRowCount() > 0) {
			mStockPlate = request.getStringValue("stock_plate");
			mDelistDate = request.getStringValue("delist_date");
			mResidualDays = request.getStringValue("residual_days");
			mWarningInfo = request.getStringValue("warning_info");
		}
	}
	
	private void processMarginEnableAmountResults(EntrustSubmitRequest request){
		// Unlike the 301 path for the first account type, the amount is shown as received, with no
		// lot rounding.
		if (CommonUtils.isEmptyText(request.getErrorNoOrEmpty())  ||
				"0".equals(request.getErrorNoOrEmpty())  ) {
			//可买数量信息显示区域
			mTradeNormalEntrustView.setEnableAmount(request.getEnableAmount());
		}else{
			if(!CommonUtils.isEmptyText(request.getErrorInfo())){
				CommonUtils.showToast(request.getErrorInfo());
			}
		}
	}
	
	private void processSignResults(BatchInfoRequest2 request){
		// Both error info and error_no must be clear before the error code is checked. On
		// success, the flag is recorded and the held mSubmitTablePacket is sent. On failure, the
		// entrust button is re-enabled. Account info is refreshed in every case.
		if(CommonUtils.isEmptyText(request.getErrorInfo()) && (CommonUtils.isEmptyText(request.getErrorNoOrEmpty()) || request.getErrorNoOrEmpty().equals("0"))){
			if(("0".equals(request.getErrorCode()) || CommonUtils.isEmptyText(request.getErrorCode()))){
				TradeAccountUtils.setFlag(mTradeNormalEntrustView.getExchangeType(),mTradeNormalEntrustView.getStockAccount());
				super.sendSubmitRequest(mSubmitTablePacket);
			}else{
				setEntrustEnable(true);
				CommonUtils.showToast(request.getErrorResult());
			}
		}else{
			setEntrustEnable(true);
			CommonUtils.showToast(request.getErrorInfo());
		}
		TradeAccountUtils.requestAccountInfo();
	}
	
	@Override
	protected String getWaringMessage(String message) {
		int entrustAmount = NumberUtils.parseInt(mTradeNormalEntrustView.getAmount(),0);
		// Type 4358 codes warn below 200 units. Other codes warn when the amount is not a multiple
		// of the lot size (when that size is non-zero) or is below 100. For example, lot size 100
		// and amount 150 give 150%100=50, so a warning is returned. An unparseable amount counts
		// as 0 and also warns.
		if(CommonUtils.isCodeType4358(mStock.getCodeInfo())){
			if(entrustAmount < 200){
				return "数量异常，交易可能不会成功.";
			}
		}else{
			// 与每手股数相除
			if(mStock.getHand()!=0&&entrustAmount%mStock.getHand()!=0){
				return "数量异常，交易可能不会成功.";
			}
			if(entrustAmount < 100){
				return "数量异常，交易可能不会成功.";
			}

		}	
		return super.getWaringMessage(message);
	}

	private void processRiskSignResults(BatchInfoRequest request){
		// Only the error code is checked here, not the error info or `error_no` as in
		// `processSignResults`. Success records the flag with `setFlagOther` instead of `setFlag`.
		if(!("0".equals(request.getErrorCode()) || CommonUtils.isEmptyText(request.getErrorCode()))){
			setEntrustEnable(true);
			CommonUtils.showToast(request.getErrorResult());
		}else{
			TradeAccountUtils.setFlagOther(mTradeNormalEntrustView.getExchangeType(),mTradeNormalEntrustView.getStockAccount());
			super.sendSubmitRequest(mSubmitTablePacket);
		}
		TradeAccountUtils.requestAccountInfo();
	}
	
}
