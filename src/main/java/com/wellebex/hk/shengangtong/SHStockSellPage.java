/*
 * Sell page built on the inherited entrust form, with the form cast to TradeSHEntrustView
 * throughout. On creation it asks for a spread table and keeps the reply. Each valid price then
 * sends a sellable-amount query, and the stored spread is pushed to the view. Submission runs
 * through the view's checkAndSubmit, and submitOk builds an EntrustSubmit that goes to
 * showAlterBeforeTradeSubmit. Each result dialog's button refreshes holdings through
 * requestChiCang.
 */
package com.wellebex.hk.shengangtong;


import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.stock.EntrustQuery;
import com.wellebex.armo.sdk.common.busi.stock.EntrustSubmit;
import com.wellebex.armo.sdk.common.busi.stock.ExchangeFundQuery;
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

public class SHStockSellPage extends TradeStockEntrustSellPage {

	/**
	 * Set only by a 7761 reply while TradeAccountUtils.isFirstAccountType() is true, so it stays
	 * null until then and is passed to setSpread as is.
	 */
	private SpreadQuery buyHkSpreadQueryPacket;

	public SHStockSellPage(Context context, TabViewPagerController parent) {
		super(context, parent);
	}

	@Override
	protected void inflate() {
		inflate(getContext(), R.layout.trade_stock_sh_buy_layout, this);
	}
	
	
	@Override
	protected void onCreate() {
		super.onCreate();
		// Side "2" matches the sell code that submitOk puts on the order, and the amount label
		// shows "--" until a sellable-amount reply fills it.
		setEntrustBsType("2");
		mTradeNormalEntrustView.setEnableAmountLabel("--");
		((TradeSHEntrustView) mTradeNormalEntrustView).setBuyOrSell(false);
		((TradeSHEntrustView) mTradeNormalEntrustView).setEnableLable("可卖:");
		
		// This spread request is sent once, here; handleResponseData keeps its 7761 reply for
		// later prices.
		SpreadQuery spreadQuery = new SpreadQuery();
		spreadQuery.setSpreadType("2");
		MacsRequests.sendBusiness(spreadQuery, mHandler);
		
		
	}
	
	@Override
	protected void submit() {
		// Only a form that passes validate() goes on, and setTabPage runs first so the view holds
		// this page when checkAndSubmit runs.
		if (mTradeNormalEntrustView.validate()) {
			((TradeSHEntrustView) mTradeNormalEntrustView).setTabPage(this);
			((TradeSHEntrustView) mTradeNormalEntrustView).checkAndSubmit();
		}
		
		
	}
	
	@Override
	public void submitOk() {
		// The packet is not sent here; showAlterBeforeTradeSubmit receives it, and this class's
		// sendSubmitRequest sends any packet unchanged through mHandler.
		mEntrustFuncId = 7764;
		EntrustSubmit entrustSubmit = new EntrustSubmit();
		entrustSubmit.setExchangeType(mTradeNormalEntrustView.getExchangeType());
		entrustSubmit.setStockCode(mTradeNormalEntrustView.getCode());
		entrustSubmit.setEntrustAmount(mTradeNormalEntrustView.getAmount());
		entrustSubmit.setEntrustPrice(mTradeNormalEntrustView.getPrice());
		entrustSubmit.setEntrustBs("2");// 卖出
		entrustSubmit.setStockAccount(mTradeNormalEntrustView.getStockAccount());
		entrustSubmit.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
		showAlterBeforeTradeSubmit(entrustSubmit);
	}
	@Override
	protected void requestChiCang() {
		mStockHoldFuncId = 7766;
		ExchangeFundQuery exchangeFundQuery = new ExchangeFundQuery();
		exchangeFundQuery.setExchangeType("S");
		MacsRequests.sendBusinessWith(exchangeFundQuery, mHandler, true);
	}
	@Override
	protected void sendSubmitRequest(DatasetBizPacket packet) {
		MacsRequests.sendBusiness(packet, mHandler);
	}
	@Override
	protected void queryEnableAmount(String price) {
		// The query is skipped when no stock is selected, when the stock account is empty (with a
		// toast), or when the price is blank or not a float such as "abc".
		if (mStock == null) {
			return;
		}

		String stockAcc = mTradeNormalEntrustView.getStockAccount();
		if (stockAcc == null || stockAcc.length() <= 0) {
			CommonUtils.showToast("股东代码不存在!");
			return;
		}

		if (CommonUtils.isEmptyText(price) || !CommonUtils.isFloat(price)) {
			return;
		}

		// 查询可卖数量
		EntrustQuery entrustQuery = new EntrustQuery();
		entrustQuery.setExchangeType(mTradeNormalEntrustView.getExchangeType());
		entrustQuery.setStockAccount(stockAcc);
		entrustQuery.setStockCode(mStock.getCode());
		entrustQuery.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
		//查询可以数量增加碎股参数
		entrustQuery.setStringValue("odd_flag","0");//碎股标志	0非碎股
		// setSpread runs right after sending, not on the reply: for price "12.5" the view gets
		// 12.5 and the stored spread packet, which may still be null.
		MacsRequests.sendBusiness(entrustQuery, mHandler);
		((TradeSHEntrustView) mTradeNormalEntrustView).setSpread(buyHkSpreadQueryPacket,Double.parseDouble(price));
	}
	@Override
	protected boolean handleResponseData(INetworkEvent event) {
		boolean handled = false;
		if (7762 == event.getFunctionId()) {// 卖出可卖数量查询
			StockEntrustRequest packet = new StockEntrustRequest(event.getMessageBody());
			setSellableAmount(packet);
			
			((TradeSHEntrustView) mTradeNormalEntrustView).setMeishougushu(packet.getStringValue("amount_per_hand"));
			handled = true;
		}else if (7761 == event.getFunctionId()) {//HK点差轮询
			// A 7761 reply leaves handled false, so the method returns false for it.
			if (TradeAccountUtils.isFirstAccountType()) {
				buyHkSpreadQueryPacket = new SpreadQuery(event.getMessageBody());
			}
		}
		return handled;
	}
	@Override
	protected void canQueryAmount() {
		// Only a 5-character code queries: "00700" sends the current price, "0070" does nothing.
		if(mTradeNormalEntrustView.getCode().length() == 5) {
			queryEnableAmount(mTradeNormalEntrustView.getPrice());
		}
	}

	/**
	 * The empty body means no quote or previous-close packet changes anything on this page.
	 */
	@Override
	protected void dealWithPrice(RealtimeQuotePacket quotePacket, PrevCloseQuote preClosePrice) {
		
	}

	@Override
	protected void processEntrustResult(INetworkEvent event) {
		// 获取委托结果，并弹出对话框显示给用户
		EntrustRequest entrustRequest = new EntrustRequest(
				event.getMessageBody());
		String info = "";
		// An empty or "0" error number counts as success and resets the form, but a dialog appears
		// only when entrust_no is non-empty.
		if (CommonUtils.isEmptyText(entrustRequest.getErrorNo()) || "0".equals(entrustRequest.getErrorNo())) {
			reset(true);
			info = entrustRequest.getStringValue("entrust_no");
			if (!CommonUtils.isEmptyText(info)) {
				info = " 委托号：" + info;
				DialogUtils.showEntrustResultDialog(getContext(), true, info,
						"", null, "确定", new EntrustResultDialog.OnResultClickListener() {
							@Override
							public void OnClick(Dialog dialog) {
								onEntrustSuccess();
								requestChiCang();
								dialog.dismiss();
							}

						});
			}
		} else {
			// The server's error text is shown when present, otherwise a fixed failure text; all
			// three dialogs run onEntrustSuccess and requestChiCang on the button.
			if (!CommonUtils.isEmptyText(entrustRequest.getErrorInfo())) {
				info = entrustRequest.getErrorInfo();
				DialogUtils.showEntrustResultDialog(getContext(), false, info,
						"", null, "确定", new EntrustResultDialog.OnResultClickListener() {
							@Override
							public void OnClick(Dialog dialog) {
								onEntrustSuccess();
								requestChiCang();
								dialog.dismiss();
							}

						});
				
			}else {
				DialogUtils.showEntrustResultDialog(getContext(), false, "委托失败！",
						"", null, "确定", new EntrustResultDialog.OnResultClickListener() {
							@Override
							public void OnClick(Dialog dialog) {
								onEntrustSuccess();
								requestChiCang();
								dialog.dismiss();
							}

						});
			}
		}
		
		
	}
	
	/** 处理可卖数量 */
	private void setSellableAmount(StockEntrustRequest packet) {
		if(null != packet) {
			String errorNo = packet.getErrorNo();
			
			// 处理可卖0的情况
			if (packet.getRowCount() > 0 && (CommonUtils.isEmptyText(errorNo) || "0".equals(errorNo))) {
				packet.setRowIndex(0);
				mTradeNormalEntrustView.setEnableAmount(packet.getEnableAmount());
			} else {
				mTradeNormalEntrustView.setEnableAmount("0");
			}
			
			
		}
	}
}
