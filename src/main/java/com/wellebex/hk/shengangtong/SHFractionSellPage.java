/*
 * Sell page for exchange type "S" that sends every order with odd_flag "1". When created it sends
 * a spread query. It asks for the sellable quantity whenever a five-character code and a float
 * price are present, and keeps the latest spread reply in a field that is handed to the entrust
 * view with each price. On submit it builds an entrust packet for confirmation, and the result
 * dialog's button refreshes holdings. handleResponseData deals with ids 7762 and 7761 itself and
 * does not pass events on to the base class.
 */
package com.wellebex.hk.shengangtong;


import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.stock.EntrustQuery;
import com.wellebex.armo.sdk.common.busi.stock.ExchangeFundQuery;
import com.wellebex.armo.sdk.common.busi.stock.EntrustSubmit;
import com.wellebex.armo.sdk.common.busi.stock.SpreadQuery;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hk.R;
import com.wellebex.hk.views.TradeSHEntrustView;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.stock.page.TradeStockEntrustSellPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

public class SHFractionSellPage extends TradeStockEntrustSellPage {

	/**价差查询的返回数据*/
	private SpreadQuery buyHkSpreadQueryPacket;

	public SHFractionSellPage(Context context, TabViewPagerController controller) {
		super(context, controller);
	}

	@Override
	protected void inflate() {
		inflate(getContext(), R.layout.trade_stock_sh_buy_layout, this);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		// The direction value "2" matches what submitOk writes into the packet. The view is then
		// put in sell mode, given this page for its submit step, labelled "可卖:" and has its split
		// group hidden.
		setEntrustBsType("2");

		((TradeSHEntrustView) mTradeNormalEntrustView).setBuyOrSell(false);
		((TradeSHEntrustView) mTradeNormalEntrustView).setTabPage(this);
		((TradeSHEntrustView) mTradeNormalEntrustView).setEnableLable("可卖:");
		((TradeSHEntrustView) mTradeNormalEntrustView).setSplitGroupVisibility(View.GONE);
		// Sent once at creation. handleResponseData stores any id 7761 reply as a SpreadQuery, and
		// later price queries pass it to the view.
		SpreadQuery spreadQuery = new SpreadQuery();
		spreadQuery.setSpreadType("2");
		MacsRequests.sendBusiness(spreadQuery, mHandler);
	}

	/**
	 * Two checks run in order: the generic validate() first, then the view's own checkAndSubmit,
	 * which was given this page in onCreate.
	 */
	@Override
	protected void submit() {
		if (mTradeNormalEntrustView.validate()) {
			((TradeSHEntrustView) mTradeNormalEntrustView).checkAndSubmit();
		}
	}

	/**
	 * Builds the sell packet from the view's current fields and hands it to the inherited
	 * showAlterBeforeTradeSubmit instead of sending it here. mEntrustFuncId is set to 7764
	 * beforehand.
	 */
	@Override
	public void submitOk() {
		mEntrustFuncId = 7764;
		EntrustSubmit packet = new EntrustSubmit();
		packet.setExchangeType(mTradeNormalEntrustView.getExchangeType());
		packet.setStockCode(mTradeNormalEntrustView.getCode());
		packet.setEntrustAmount(mTradeNormalEntrustView.getAmount());
		packet.setEntrustPrice(mTradeNormalEntrustView.getPrice());
		packet.setEntrustBs("2");
		packet.setStockAccount(mTradeNormalEntrustView.getStockAccount());
		packet.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
		// This is the same flag that queryEnableAmount puts on its quantity query.
		packet.setStringValue("odd_flag", "1");
		showAlterBeforeTradeSubmit(packet);
	}

	@Override
	protected void sendSubmitRequest(DatasetBizPacket packet) {
		MacsRequests.sendBusiness(packet, mHandler);
	}

	/**
	 * Holdings refresh run from both result dialog buttons. It records 7766 in mStockHoldFuncId
	 * and sends a fund query for exchange type "S" with sendBusinessWith's extra flag set to true.
	 */
	@Override
	protected void requestChiCang() {
		mStockHoldFuncId = 7766;
		ExchangeFundQuery exchangeFundQuery = new ExchangeFundQuery();
		exchangeFundQuery.setExchangeType("S");
		MacsRequests.sendBusinessWith(exchangeFundQuery, mHandler, true);
	}

	/**
	 * Returns silently with no selected stock, and with a toast when the view has no account. An
	 * empty or non-float price sends nothing. The price is not put into the query; it only feeds
	 * setSpread, so "12.34" is parsed to 12.34 and passed with the stored spread packet, which
	 * stays null until a 7761 reply arrives.
	 */
	@Override
	// 查询可用
	protected void queryEnableAmount(String queryPrice) {
		if (mStock == null) {
			return;
		}
		String account = mTradeNormalEntrustView
				.getStockAccount();
		if (account == null || (account != null && account.length() <= 0)) {
			CommonUtils.showToast("股东代码不存在!");
			return;
		}
		if (!CommonUtils.isEmptyText(queryPrice)
				&& CommonUtils.isFloat(queryPrice)) {
			EntrustQuery entrustQuery = new EntrustQuery();
			entrustQuery.setExchangeType(mTradeNormalEntrustView
					.getExchangeType());
			entrustQuery.setStockAccount(account);
			entrustQuery.setStockCode(mStock.getCode());
			entrustQuery.setEntrustProp(mTradeNormalEntrustView
					.getEntrustProp());
			entrustQuery.setStringValue("odd_flag", "1");
			MacsRequests.sendBusiness(entrustQuery, mHandler);
			((TradeSHEntrustView) mTradeNormalEntrustView).setSpread(
					buyHkSpreadQueryPacket, Double.parseDouble(queryPrice));
		}
	}

	/**
	 * Id 7762 fills the sellable amount and the lot size and is reported as handled. An id 7761
	 * reply is stored as the spread packet only while an account is selected, and it is still
	 * reported as unhandled. Every other id returns false.
	 */
	@Override
	protected boolean handleResponseData(INetworkEvent event) {
		boolean isExecute = false;
		if (7762 == event.getFunctionId()) {
			StockEntrustRequest packet = new StockEntrustRequest(
					event.getMessageBody());
			setSellableAmount(packet);
			((TradeSHEntrustView) mTradeNormalEntrustView).setMeishougushu(packet.getStringValue("amount_per_hand"));
			isExecute = true;
		} else if(7761 == event.getFunctionId()){
			if(AppConfigManager.getInstance().getTradeLoginConfig().hasSelectedAccount()){
				buyHkSpreadQueryPacket = new SpreadQuery(event.getMessageBody());
			}
		}
		return isExecute;

	}

	/**
	 * Queries only when the code is exactly five characters, so "00700" qualifies and "0070" does
	 * not. The view's current price is passed through.
	 */
	@Override
	protected void canQueryAmount() {
		if(mTradeNormalEntrustView.getCode().length()==5){
			queryEnableAmount(mTradeNormalEntrustView.getPrice());
		}
	}

	/**
	 * The empty body means the base class's quote-driven price handling does not run on this page.
	 */
	@Override
	protected void dealWithPrice(RealtimeQuotePacket quotePacket, PrevCloseQuote prevCloseQuote) {

	}
	/** 处理委托结果数据 **/
	@Override
	protected void processEntrustResult(INetworkEvent event) {
		// A non-empty error number other than "0" counts as failure. The dialog then shows the
		// server's error text, or a fixed fallback, with a left confirm button that refreshes
		// holdings. Otherwise the form is reset first, and the right button runs onEntrustSuccess
		// and then the holdings refresh.
		EntrustRequest response = new EntrustRequest(event.getMessageBody());
		final boolean success;
		// 返回给用户的提示标题
		String content;

		final String leftText, rightText;
		final EntrustResultDialog.OnResultClickListener leftlistener;
		final EntrustResultDialog.OnResultClickListener rightlistener;
		// 请求失败
		if (!CommonUtils.isEmptyText(response.getErrorNo()) && !"0".equals(response.getErrorNo())) {
			success = false;
			// 返回了失败的错误码
			if (!CommonUtils.isEmptyText(response.getErrorInfo())) {
				content = response.getErrorInfo();
			} else {
				content = "委托失败！";
			}
			leftText = "确认";
			rightText = "";
			rightlistener = null;
			leftlistener = new EntrustResultDialog.OnResultClickListener() {
				@Override
				public void OnClick(Dialog dialog) {
					requestChiCang();
				}
			};
		} else {// 请求成功，弹出成功的结果确认框
			success = true;

			reset(true);

			// Without an entrust_no the success dialog is shown with empty content.
			String entrustId = response.getStringValue("entrust_no");
			if (!CommonUtils.isEmptyText(entrustId)) {
				content = " 委托号：" + entrustId;
			} else {
				content = "";
			}
			leftText = "";
			rightText = "确认";
			leftlistener = null;
			rightlistener = new EntrustResultDialog.OnResultClickListener() {
				@Override
				public void OnClick(Dialog dialog) {
					onEntrustSuccess();
					requestChiCang();
				}
			};
		}
		DialogUtils.showEntrustResult(getContext(), success, content, leftText, leftlistener, rightText,
				rightlistener);
	}

	/**
	 * Reads only the first row. With no rows, or an error number that is neither empty nor "0",
	 * the view shows 0. A null response leaves the displayed amount unchanged.
	 */
	private void setSellableAmount(StockEntrustRequest response) {
		if (response != null) {
			String limitBs = response.getErrorNo();
			if (response.getRowCount() > 0
					&& (CommonUtils.isEmptyText(limitBs) || "0".equals(limitBs))) {
				response.setRowIndex(0);// 定位到第一条记录
				mTradeNormalEntrustView.setEnableAmount(response.getEnableAmount());
			} else {
				mTradeNormalEntrustView.setEnableAmount("0");
			}
		}
	}
}
