/*
 * Buy page on the HK entrust view. On create it asks for the spread table, and a price sends an
 * EntrustOrder amount query. For the first account type the 7763 reply sets the lot size and a
 * buyable amount rounded down to whole lots. submit validates and lets the view check the order,
 * and submitOk builds an EntrustSubmit with entrust_bs "1" for the parent's confirmation step.
 * Function ids this class does not take over go to the parent's handleResponseData, and every
 * result dialog re-queries holdings.
 */
package com.wellebex.hk.hugangtong;


import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.stock.EntrustOrder;
import com.wellebex.armo.sdk.common.busi.stock.EntrustSubmit;
import com.wellebex.armo.sdk.common.busi.stock.ExchangeFundQuery;
import com.wellebex.armo.sdk.common.busi.stock.SpreadQuery;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hk.R;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.stock.page.TradeStockEntrustBuyPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

public class HKStockBuyPage extends TradeStockEntrustBuyPage {
	/**
	 * Spread table from the 7761 reply, kept only for the first account type and passed to
	 * setSpread even while null.
	 */
	private SpreadQuery buyHkSpreadQueryPacket;

	public HKStockBuyPage(Context context, TabViewPagerController controller) {
		super(context, controller);
	}

	@Override
	protected void inflate() {
		inflate(getContext(), R.layout.trade_stock_hk_buy_layout, this);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		// Requests spread type "2"; the reply is handled under 7761 below.
		SpreadQuery spreadQueryPacket = new SpreadQuery();
		spreadQueryPacket.setSpreadType("2");
		MacsRequests.sendBusiness(spreadQueryPacket, mHandler);
	}

	@Override
	protected void requestChiCang() {
		// Records 7766 in the parent's hold function id before sending the fund query.
		mStockHoldFuncId = 7766;
		ExchangeFundQuery requestPacket = new ExchangeFundQuery();
		MacsRequests.sendBusinessWith(requestPacket, mHandler, true);
	}

	@Override
	protected void submit() {
		// Each validated submit hands this page to the view again, just before checkAndSubmit.
		if (mTradeNormalEntrustView.validate()) {
			((TradeHKEntrustView) mTradeNormalEntrustView).setTabPage(this);
			((TradeHKEntrustView) mTradeNormalEntrustView).checkAndSubmit();
		}
	}

	@Override public void submitOk() {
		// The entrust function id is set before the packet is built and handed on.
		mEntrustFuncId = 7764;
		EntrustSubmit requestPacket = new EntrustSubmit();
		requestPacket.setExchangeType(mTradeNormalEntrustView
				.getExchangeType());
		requestPacket.setStockCode(mTradeNormalEntrustView.getCode());
		requestPacket.setEntrustAmount(mTradeNormalEntrustView
				.getAmount());
		requestPacket.setEntrustPrice(mTradeNormalEntrustView
				.getPrice());
		// "1" here against "2" on the sell page; no odd_flag is set for buys.
		requestPacket.setEntrustBs("1");
		requestPacket.setStockAccount(mTradeNormalEntrustView
				.getStockAccount());
		requestPacket.setEntrustProp(mTradeNormalEntrustView
				.getEntrustProp());
		showAlterBeforeTradeSubmit(requestPacket);
	}

	@Override
	protected void queryEnableAmount(String price) {
		String code = mTradeNormalEntrustView.getCode();
		// A missing code stops before the account check, with no toast.
		if (code == null || "".equals(code)) {
			return;
		}
		String account = mTradeNormalEntrustView
				.getStockAccount();
		if (account == null || account.length() <= 0) {
			CommonUtils.showToast("股东代码不存在!");
			return;
		}
		// Non-numeric prices return here, so Double.parseDouble below only sees text that isFloat
		// accepted.
		if (CommonUtils.isEmptyText(price) || !CommonUtils.isFloat(price)) {
			return;
		}
		EntrustOrder EntrustOrder = new EntrustOrder();

		EntrustOrder
				.setExchangeType(mTradeNormalEntrustView
						.getExchangeType());
		EntrustOrder.setStockAccount(account);
		EntrustOrder.setStockCode(mTradeNormalEntrustView.getCode());
		// Unlike the sell query the price is sent, so the amount asked for depends on the price
		// entered.
		EntrustOrder.setEntrustPrice(price);
		EntrustOrder.setEntrustProp(mTradeNormalEntrustView
				.getEntrustProp());

		MacsRequests.sendBusiness(EntrustOrder, mHandler);
		((TradeHKEntrustView) mTradeNormalEntrustView)
				.setSpread(buyHkSpreadQueryPacket, Double.parseDouble(price));
	}

	@Override
	protected boolean handleResponseData(INetworkEvent event) {
		boolean result = false;
		switch (event.getFunctionId()) {
			case 7761:
				if (TradeAccountUtils.isFirstAccountType()){
					buyHkSpreadQueryPacket = new SpreadQuery(event.getMessageBody());
				}
				// After storing the spread the reply still goes to the parent, and its result is
				// returned.
				result = super.handleResponseData(event);
				break;
			case 7763:
				// First account type: 7763 is parsed here, delisting info is read before the
				// amount; other account types leave 7763 to the parent.
				if (TradeAccountUtils.isFirstAccountType()){
					EntrustEligibilityRequest eligibilityReply = new EntrustEligibilityRequest(event.getMessageBody());
					getDelistInfo(eligibilityReply);
					processEnableAmountResults(eligibilityReply);
					result = true;
				} else {
					result = super.handleResponseData(event);
				}
				break;
			default:
				result = super.handleResponseData(event);
		}
		return result;
	}

	@Override
	protected void processEnableAmountResults(EntrustEligibilityRequest packet) {
		// A null packet does nothing.
		if (packet != null) {
			((TradeHKEntrustView) mTradeNormalEntrustView)
					.setMeishougushu(packet.getStringValue("amount_per_hand"));
			// An empty or "0" error number is success; otherwise only a toast, if errorInfo has
			// text, and the enable amount is left unchanged.
			if (CommonUtils.isEmptyText(packet.getErrorNo())
					|| "0".equals(packet.getErrorNo())) {
				String amountText;
				// Decimals are cut at the first '.', e.g. "1234.56" becomes "1234".
				if(packet.getEnableAmount().contains(".")){
					amountText=packet.getEnableAmount().substring(0, packet.getEnableAmount().indexOf("."));
				}else{
					amountText=packet.getEnableAmount();
				}
				// 可买数向下取整到每手股数的整数倍
				try{
					// Integer division floors to whole lots: with amount_per_hand "100", 1234 /
					// 100 * 100 = 1200.
					mTradeNormalEntrustView.setEnableAmount(""+Integer.valueOf(amountText)/Integer.valueOf(packet.getStringValue("amount_per_hand"))*Integer.valueOf(packet.getStringValue("amount_per_hand")));
					}catch(Exception e){
						// A missing or non-numeric lot size, a zero lot (division by zero) or a
						// value beyond int range ends here, showing the cut text without rounding.
						mTradeNormalEntrustView.setEnableAmount(amountText);
				}
			} else {
				if (!CommonUtils.isEmptyText(packet.getErrorInfo())) {
					CommonUtils.showToast(packet.getErrorInfo());
				}
			}
		}
	}

	@Override
	protected void dealWithPrice(RealtimeQuotePacket realtimeQuotePacket,
	                             PrevCloseQuote prevCloseQuoteRequest) {
		// Only passes both packets to the parent's handling.
		super.dealWithPrice(realtimeQuotePacket, prevCloseQuoteRequest);
	}

	@Override
	protected void processEntrustResult(INetworkEvent event) {
		EntrustRequest packet = new EntrustRequest(event.getMessageBody());
		String message;
		String positiveText;
		EntrustResultDialog.OnResultClickListener positiveListener;
		String negativeText;
		EntrustResultDialog.OnResultClickListener negativeListener;
		boolean isSuccess = false;
		// An error number that is neither empty nor "0" takes the failure branches.
		if (!CommonUtils.isEmptyText(packet.getErrorNo())
				&& !"0".equals(packet.getErrorNo())) {
			if (!CommonUtils.isEmptyText(packet.getErrorInfo())) {
				message = packet.getErrorInfo();
				positiveText = "";
				positiveListener = null;
				negativeText = ("确定");
				// Failure dialogs also use the negative "确定" button, with the same steps as
				// success: onEntrustSuccess, requestChiCang, then dismiss.
				negativeListener = new EntrustResultDialog.OnResultClickListener() {

					@Override
					public void OnClick(Dialog dialog) {
						onEntrustSuccess();
						requestChiCang();
						dialog.dismiss();
					}
				};
			} else {
				message = "委托失败！";
				positiveText = "";
				positiveListener = null;
				negativeText = ("确定");
				negativeListener = new EntrustResultDialog.OnResultClickListener() {

					@Override
					public void OnClick(Dialog dialog) {
						onEntrustSuccess();
						requestChiCang();
						dialog.dismiss();
					}
				};
			}
		} else {
			// The form is reset before the dialog is built.
			reset(true);
			final String entrustNo = packet.getStringValue("entrust_no");
			if (!CommonUtils.isEmptyText(entrustNo)) {
				// e.g. entrust_no "12345" gives " 委托号：12345"; without a number the message is
				// empty.
				message = " 委托号：" + entrustNo;
			} else {
				message = "";
			}
			positiveText = "";
			positiveListener = null;
			negativeText = ("确定");
			// Set only here; both failure branches leave it false.
			isSuccess = true;
			negativeListener = new EntrustResultDialog.OnResultClickListener() {

				@Override
				public void OnClick(Dialog dialog) {
					onEntrustSuccess();
					requestChiCang();
					dialog.dismiss();
				}
			};
		}

		// Every branch passes "" and null for the positive button, so the dialog shows only the
		// negative one.
		DialogUtils.showResultDialog(getContext(), isSuccess, message, positiveText,
				positiveListener, negativeText, negativeListener);
	}
}
