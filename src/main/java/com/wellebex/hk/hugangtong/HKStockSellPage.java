/*
 * Sell-order page for the Hong Kong connect market, built on the generic stock sell page. Setup
 * fixes the order direction to sell ("2"), relabels the amount field, and sends a type "2" spread
 * query. handleResponseData takes two replies. A 7762 reply fills the sellable amount and the lot
 * size. A 7761 reply is kept, for the first account type only, and is later passed to the entry
 * view whenever a sellable amount is queried for a price. Submitting builds an EntrustSubmit and
 * shows a pre-confirmation. Every OK on the result dialog refreshes holdings through
 * requestChiCang.
 */
package com.wellebex.hk.hugangtong;


import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.stock.EntrustQuery;
import com.wellebex.armo.sdk.common.busi.stock.EntrustSubmit;
import com.wellebex.armo.sdk.common.busi.stock.ExchangeFundQuery;
import com.wellebex.armo.sdk.common.busi.stock.SpreadQuery;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hk.R;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.stock.page.TradeStockEntrustSellPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

/**
 * 
 * 
 * 股票卖出 (港股通)
 *
 */
public class HKStockSellPage extends TradeStockEntrustSellPage {
	
	/**
	 * Spread table from the 7761 reply. It stays null until that reply arrives under the first
	 * account type, and queryEnableAmount passes it on even while it is null.
	 */
	private SpreadQuery buyHkSpreadQueryPacket;

	public HKStockSellPage(Context context, TabViewPagerController controller) {
		super(context, controller);
	}

	@Override
	protected void inflate() {
		inflate(getContext(), R.layout.trade_stock_hk_buy_layout, this);

	}

	@Override
	protected void onCreate() {
		super.onCreate();
		// 默认卖出
		setEntrustBsType("2");
		mTradeNormalEntrustView.setEnableAmountLabel("--");
		((TradeHKEntrustView)mTradeNormalEntrustView).setBuyOrSell(false);
		((TradeHKEntrustView)mTradeNormalEntrustView).setEnableLable("可卖:");
		// The reply to this spread query is the one handleResponseData matches as 7761.
		SpreadQuery spreadQuery = new SpreadQuery();
		spreadQuery.setSpreadType("2");
		MacsRequests.sendBusiness(spreadQuery,mHandler);
	}
	
	@Override
	protected void submit() {
		// Only a form that passes validate goes further, and the view is handed this page before
		// checkAndSubmit runs.
		if (mTradeNormalEntrustView.validate()) {
			((TradeHKEntrustView)mTradeNormalEntrustView).setTabPage(this);
			((TradeHKEntrustView)mTradeNormalEntrustView).checkAndSubmit();
		}
	}
	
	@Override
	public void submitOk(){
		// Stores 7764 as the entrust function id in inherited state before the packet is built and
		// sent on for confirmation.
		mEntrustFuncId = 7764;
		EntrustSubmit entrustSubmit = new EntrustSubmit();
		entrustSubmit.setExchangeType(mTradeNormalEntrustView.getExchangeType());
		entrustSubmit.setStockCode(mTradeNormalEntrustView.getCode());
		entrustSubmit.setEntrustAmount(mTradeNormalEntrustView.getAmount());
		entrustSubmit.setEntrustPrice(mTradeNormalEntrustView.getPrice());
		entrustSubmit.setEntrustBs("2");
		entrustSubmit.setStockAccount(mTradeNormalEntrustView.getStockAccount());
		entrustSubmit.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
		// 预确认
		showAlterBeforeTradeSubmit(entrustSubmit);
	}
	
	@Override
	protected void requestChiCang() {
		// Same pattern for holdings: the inherited function id is set to 7766, and a fund query is
		// sent.
		mStockHoldFuncId = 7766;
		MacsRequests.sendBusinessWith(new ExchangeFundQuery(), mHandler,true);
	}
	
	@Override
	protected void sendSubmitRequest(DatasetBizPacket submitPacket){
		MacsRequests.sendBusiness(submitPacket, mHandler);
	}
	@Override
	protected void queryEnableAmount(String price) {
		// With no stock chosen there is nothing to query, so the method returns silently.
		if(null == mStock){
			return ;
		}
		String stockAccount = mTradeNormalEntrustView.getStockAccount();
		// A null or empty shareholder account shows a toast instead of querying.
		if (stockAccount != null && stockAccount.length() > 0) {
			// The price must be non-empty and numeric, otherwise nothing happens; this check is
			// what keeps Double.parseDouble below from throwing.
			if (!CommonUtils.isEmptyText(price) && CommonUtils.isFloat(price)) {
				EntrustQuery entrustQuery = new EntrustQuery();
				entrustQuery.setExchangeType(mTradeNormalEntrustView.getExchangeType());
				entrustQuery.setStockAccount(stockAccount);
				entrustQuery.setStockCode(mStock.getCode());
				entrustQuery.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
				entrustQuery.setStringValue("odd_flag", "0");
				// After the query is sent, the spread is applied to the view with the parsed
				// price, for example "3.5" becomes 3.5.
				MacsRequests.sendBusiness(entrustQuery, mHandler);
				((TradeHKEntrustView)mTradeNormalEntrustView).setSpread(buyHkSpreadQueryPacket, Double.parseDouble(price));
			}
		} else {
			CommonUtils.showToast("股东代码不存在!");
		}
	}

	@Override
	protected boolean handleResponseData(INetworkEvent event){
		// Returns true to claim the 7762 reply after it fills the sellable amount and the
		// "amount_per_hand" lot size.
		if (7762 == event.getFunctionId()) {
			StockEntrustRequest entrustRequest = new StockEntrustRequest(event.getMessageBody());
			setSellableAmount(entrustRequest);
			((TradeHKEntrustView)mTradeNormalEntrustView).setMeishougushu(entrustRequest.getStringValue("amount_per_hand"));
			return true;
		}else if(7761 == event.getFunctionId()){
			// The 7761 spread reply is stored only for the first account type, and false is
			// returned either way.
			if(TradeAccountUtils.isFirstAccountType()){
				buyHkSpreadQueryPacket =new SpreadQuery(event.getMessageBody());
			}
			return false;
		}
		return false;
	}
	
	@Override
	protected void canQueryAmount() {
		// The amount is queried only when the code is exactly five characters, so "00700" queries
		// and "700" does not.
		if(mTradeNormalEntrustView.getCode().length()==5){
			queryEnableAmount(mTradeNormalEntrustView.getPrice());
		}
	}
	
	/**
	 * Left empty, so realtime quotes never fill in the price on this page.
	 */
	@Override
	protected void dealWithPrice(RealtimeQuotePacket realtimeQuotePacket,
			PrevCloseQuote prevCloseQuote) {
		//什么都不做
	}

	@Override
	protected void processEntrustResult(INetworkEvent event) {
		EntrustRequest rs = new EntrustRequest(event.getMessageBody());
		// An empty or "0" error number counts as success, so "-1" goes to the failure branch.
		if (CommonUtils.isEmptyText(rs.getErrorNo()) || "0".equals(rs.getErrorNo())) {// 判断是否报错
			String entrustNo = rs.getStringValue("entrust_no");
			reset(true);
			// The entrust number is shown with its label only when the reply carries one;
			// otherwise the message is blank.
			if (!CommonUtils.isEmptyText(entrustNo)) {
				entrustNo = " 委托号：" + entrustNo;
			} else {
				entrustNo = "";
			}
			DialogUtils.showResultDialog(getContext(), true, entrustNo, "", null, "确定",
					new EntrustResultDialog.OnResultClickListener() {
						
						@Override
						public void OnClick(Dialog dialog) {
							// All three result dialogs run the same OK action: the success hook, a
							// holdings refresh, then dismiss.
							onEntrustSuccess();
							requestChiCang();
							dialog.dismiss();
						}
					});
		} else {// 委托失败
			// On failure the server's error text is shown when present, else a fixed failure
			// message.
			if (!CommonUtils.isEmptyText(rs.getErrorInfo())) {
				String msg = rs.getErrorInfo();
				DialogUtils.showResultDialog(getContext(), false, msg, "", null, "确定",new EntrustResultDialog.OnResultClickListener() {
					@Override
					public void OnClick(Dialog dialog) {
						onEntrustSuccess();
						requestChiCang();
						dialog.dismiss();
					}
				});
			} else {
				DialogUtils.showResultDialog(getContext(), false, "委托失败！", "", null, "确定",new EntrustResultDialog.OnResultClickListener() {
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
	
	
	/**
	 * 设置可卖股数
	 * 
	 * @param entrustRequest
	 */
	private void setSellableAmount(StockEntrustRequest entrustRequest) {
		// A null reply leaves the view untouched.
		if (entrustRequest == null)
			return;

		String errorNo = entrustRequest.getErrorNo();
		// No rows, or a non-empty error number other than "0", shows a sellable amount of "0".
		if (0 >= entrustRequest.getRowCount()
				|| (!CommonUtils.isEmptyText(errorNo) && !"0".equals(errorNo))) {
			mTradeNormalEntrustView.setEnableAmount("0");
			return;
		}

		// 取第一条记录
		entrustRequest.setRowIndex(0);
		String enableAmount = entrustRequest.getEnableAmount();
		mTradeNormalEntrustView.setEnableAmount(enableAmount);
	}
}
