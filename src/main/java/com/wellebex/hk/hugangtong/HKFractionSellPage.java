/*
 * Sell page whose orders carry odd_flag "1", built on the HK entrust view. On create it switches
 * the shared entrust view into sell mode and asks for the spread table. A price then triggers an
 * EntrustQuery, and handleResponseData parses the 7762 reply to fill the sellable amount and lot
 * size. Submitting validates the view and lets it check the order, while submitOk builds an
 * EntrustSubmit with entrust_bs "2" for the parent's confirmation step. The entrust reply becomes
 * a result dialog whose buttons re-query holdings.
 */
package com.wellebex.hk.hugangtong;


import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.stock.EntrustQuery;
import com.wellebex.armo.sdk.common.busi.stock.EntrustSubmit;
import com.wellebex.armo.sdk.common.busi.stock.ExchangeFundQuery;
import com.wellebex.armo.sdk.common.busi.stock.SpreadQuery;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hk.R;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.stock.page.TradeStockEntrustSellPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

public class HKFractionSellPage extends
		TradeStockEntrustSellPage {

	/**
	 * Spread table taken from the 7761 reply, stored only for the first account type; it may still
	 * be null when passed to setSpread.
	 */
	private SpreadQuery buyHkSpreadQueryPacket;

	public HKFractionSellPage(Context context, TabViewPagerController controller) {
		super(context, controller);
	}

	@Override
	protected void inflate() {
		inflate(getContext(), R.layout.trade_stock_hk_buy_layout, this);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		// Marks the parent page as selling with "2", the same value submitOk puts in entrust_bs.
		setEntrustBsType("2");
		((TradeHKEntrustView) mTradeNormalEntrustView)
				.setBuyOrSell(false);
		((TradeHKEntrustView) mTradeNormalEntrustView).setTabPage(this);
		((TradeHKEntrustView) mTradeNormalEntrustView).setEnableLable("可卖:");
		((TradeHKEntrustView) mTradeNormalEntrustView).setSplitGroupVisibility(View.GONE);
		// Asks for spread type "2"; handleResponseData stores the 7761 reply as a SpreadQuery.
		SpreadQuery spreadQueryPacket = new SpreadQuery();
		spreadQueryPacket.setSpreadType("2");
		MacsRequests.sendBusiness(spreadQueryPacket, mHandler);
	}

	@Override
	protected void submit() {
		// Only a view that passes validate reaches checkAndSubmit; otherwise nothing is sent.
		if (mTradeNormalEntrustView.validate()) {
			((TradeHKEntrustView) mTradeNormalEntrustView).checkAndSubmit();
		}
	}

	@Override public void submitOk() {
		// The parent's entrust function id is set before the packet is built, so it is in place
		// when showAlterBeforeTradeSubmit runs.
		mEntrustFuncId = 7764;
		EntrustSubmit requestPacket = new EntrustSubmit();
		requestPacket.setExchangeType(mTradeNormalEntrustView
				.getExchangeType());
		requestPacket.setStockCode(mTradeNormalEntrustView.getCode());
		requestPacket.setEntrustAmount(mTradeNormalEntrustView
				.getAmount());
		requestPacket.setEntrustPrice(mTradeNormalEntrustView
				.getPrice());
		requestPacket.setEntrustBs("2");
		requestPacket.setStockAccount(mTradeNormalEntrustView
				.getStockAccount());
		requestPacket.setEntrustProp(mTradeNormalEntrustView
				.getEntrustProp());
		// Set by field name since no setter exists; queryEnableAmount sends the same flag, so the
		// amount query and the order agree.
		requestPacket.setStringValue("odd_flag", "1");
		// The packet is not sent here; it goes to showAlterBeforeTradeSubmit, and
		// sendSubmitRequest is the override that hands a packet to MacsRequests.
		showAlterBeforeTradeSubmit(requestPacket);
	}

	@Override
	protected void sendSubmitRequest(DatasetBizPacket packet) {
		MacsRequests.sendBusiness(packet, mHandler);
	}

	@Override
	protected void requestChiCang() {
		// Records 7766 in the parent's hold function id before the fund query goes out.
		mStockHoldFuncId = 7766;
		ExchangeFundQuery requestPacket = new ExchangeFundQuery();
		MacsRequests.sendBusinessWith(requestPacket, mHandler, true);
	}

	@Override
	protected void queryEnableAmount(String price) {
		// With no selected stock there is no code to query, so the method exits without a message.
		if (mStock == null) {
			return;
		}

		String account = mTradeNormalEntrustView
				.getStockAccount();
		// A missing or empty account stops with a toast, before the price is looked at.
		if (account == null || account.length() <= 0) {
			CommonUtils.showToast("股东代码不存在!");
			return;
		}
		// Empty or non-numeric prices return silently, so Double.parseDouble further down only
		// sees text that isFloat accepted.
		if (CommonUtils.isEmptyText(price) || !CommonUtils.isFloat(price)) {
			return;
		}
		EntrustQuery EntrustOrder = new EntrustQuery();

		EntrustOrder
				.setExchangeType(mTradeNormalEntrustView
						.getExchangeType());
		EntrustOrder.setStockAccount(account);
		EntrustOrder.setStockCode(mStock.getCode());
		EntrustOrder.setEntrustProp(mTradeNormalEntrustView
				.getEntrustProp());
		// Same odd_flag as submitOk; unlike the buy page, no price is put on this query.
		EntrustOrder.setStringValue("odd_flag", "1");
		MacsRequests.sendBusiness(EntrustOrder, mHandler);
		((TradeHKEntrustView) mTradeNormalEntrustView)
				.setSpread(buyHkSpreadQueryPacket, Double.parseDouble(price));
	}

	@Override
	protected boolean handleResponseData(INetworkEvent event) {
		// Starts false, so 7761 and any unlisted function id report not handled; only 7762 returns
		// true.
		boolean result = false;
		switch (event.getFunctionId()) {
			case 7761:
				if (TradeAccountUtils.isFirstAccountType()) {
					// For other account types the field keeps whatever value it already had.
					buyHkSpreadQueryPacket = new SpreadQuery(event.getMessageBody());
				}
				break;
			// The reply is read as StockEntrustRequest; setSellableAmount fills the quantity and
			// amount_per_hand sets the lot size.
			case 7762:
				StockEntrustRequest packet = new StockEntrustRequest(event.getMessageBody());
				setSellableAmount(packet);
				((TradeHKEntrustView) mTradeNormalEntrustView)
						.setMeishougushu(packet.getStringValue("amount_per_hand"));
				result = true;
		}
		return result;
	}

	@Override
	protected void canQueryAmount() {
		// Only five-character codes query, e.g. "00700" queries while "700" does not.
		if (mTradeNormalEntrustView.getCode().length() == 5) {
			queryEnableAmount(mTradeNormalEntrustView.getPrice());
		}
	}

	/**
	 * Empty body: the parent's handling of quote and previous-close packets does not run for this
	 * page.
	 */
	@Override
	protected void dealWithPrice(RealtimeQuotePacket realtimeQuotePacket,
	                             PrevCloseQuote prevCloseQuoteRequest) {

	}


	@Override
	protected void processEntrustResult(INetworkEvent event) {
		EntrustRequest packet = new EntrustRequest(event.getMessageBody());
		final String message;
		String positiveText;
		EntrustResultDialog.OnResultClickListener positiveListener;
		String negativeText = "";
		EntrustResultDialog.OnResultClickListener negativeListener = null;
		boolean isSuccess = false;
		// An error number that is neither empty nor "0" means failure; empty or "0" is treated as
		// success.
		if (!CommonUtils.isEmptyText(packet.getErrorNo())
				&& !"0".equals(packet.getErrorNo())) {
			if (!CommonUtils.isEmptyText(packet.getErrorInfo())) {
				message = packet.getErrorInfo();
				positiveText = ("确认");
				// On failure the single "确认" button re-queries holdings; the entry fields are not
				// reset.
				positiveListener = new EntrustResultDialog.OnResultClickListener() {

					@Override
					public void OnClick(Dialog dialog) {
						requestChiCang();
					}
				};
			} else {
				message = "委托失败！";
				positiveText = ("确认");
				positiveListener = new EntrustResultDialog.OnResultClickListener() {

					@Override
					public void OnClick(Dialog dialog) {
						requestChiCang();
					}
				};
			}
		} else {
			// The form is reset before the dialog appears.
			reset(true);
			final String entrustNo = packet.getStringValue("entrust_no");
			if (!CommonUtils.isEmptyText(entrustNo)) {
				// e.g. entrust_no "12345" gives " 委托号：12345"; without a number the message is
				// empty.
				message = " 委托号：" + entrustNo;
			} else {
				message = "";
			}
			positiveText = ("");
			positiveListener = null;
			negativeText = ("确认");
			// Success uses only the negative button, which calls onEntrustSuccess and then
			// requestChiCang.
			negativeListener = new EntrustResultDialog.OnResultClickListener() {

				@Override
				public void OnClick(Dialog dialog) {
					onEntrustSuccess();
					requestChiCang();
				}
			};
			isSuccess = true;
		}

		// isSuccess is true only on the success branch.
		DialogUtils.showResultDialog(getContext(), isSuccess, message, positiveText,
				positiveListener, negativeText, negativeListener);
	}

	/**
	 * 设置可卖数
	 */
	private void setSellableAmount(StockEntrustRequest packet) {
		// A null packet leaves the current amount as it is.
		if (packet == null) {
			return;
		}

		String errorNo = packet.getErrorNo();
		// No rows, or an error number other than empty or "0", sets the sellable amount to "0".
		if (packet.getRowCount() <= 0
				|| (!CommonUtils.isEmptyText(errorNo) && !"0"
				.equals(errorNo))) {
			mTradeNormalEntrustView.setEnableAmount("0");
			return;
		}

			// Only the first row is read; any further rows are ignored.
			packet.setRowIndex(0);
			mTradeNormalEntrustView
					.setEnableAmount(packet.getEnableAmount());
	}

}
