/*
 * Sell-side entrust page for the KCB trade module. The sellable amount is fetched through
 * seatHandler. handleResponseData writes it back from replies with function 300 or 819206 and
 * shows "0" on any error or empty result. submit only primes seatHandler with the amount and
 * entrust property and opens the pre-submit alert with no packet; sendSubmitRequest sends the
 * confirm request. A seat chosen from the holdings list stays forced on seatHandler until reset
 * clears it.
 */
package com.wellebex.winner.kcb.page;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.service.common.version.VersionRequest;
import com.wellebex.armo.sdk.common.busi.h.entrust.EntrustConfirmRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.kcb.R;
import com.wellebex.winner.trade.biz.newstock.base.AbstractNewTradeStockEntrustPage;
import com.wellebex.winner.trade.model.SellSeatHandler;
import com.wellebex.winner.trade.request.TradeRequests;

public class KcbSellPage extends AbstractNewTradeStockEntrustPage {

	public KcbSellPage(Context context, TabViewPagerController controller) {
		super(context, controller);
		
	}

	@Override
	protected void onCreate(){
		super.onCreate();
		entrustBsType = "2";
		// Relabels the shared layout for selling: the button, the entrust name and the amount
		// caption.
		setOkButtonStyle(1, "卖出");
		mEntrustBsName = "委托卖出";
		mTradeNormalEntrustView.setEnableAmountLabel("可卖");
	}
	@Override
	protected void inflate() {
		// Reuses the buy page layout; onCreate applies the sell wording.
		inflate(getContext(), R.layout.kcb_trade_stock_buystock_page, this);
	}

	@Override
	protected void onPriceReceived(String avgPrice, String buyPrice,
			String newPrice, String lastPrice, String prevClosePrice) {
		
	}

	@Override
	protected boolean handleResponseData(INetworkEvent event) {
		if (300 == event.getFunctionId()) {
			StockEntrustRequest response = new StockEntrustRequest(event.getMessageBody());
			if (response != null) {
				String errorCode = response.getErrorNo();
				// Three outcomes. Rows with an empty or "0" error show row 0's enable amount and
				// set the real-used-day text to "--". Rows with any other error code show "0". No
				// rows also show "0".
				if (response.getRowCount() > 0) {
					if (!CommonUtils.isEmptyText(errorCode) && !"0".equals(errorCode)) {
						mTradeNormalEntrustView.setEnableAmount("0");
					} else {
						response.setRowIndex(0);
						mTradeNormalEntrustView.setEnableAmount(response.getEnableAmount());
						mTradeNormalEntrustView.setRealUsedDayTv("--");
					}
				} else {
					mTradeNormalEntrustView.setEnableAmount("0");
				}
			}
			
		} else if (819206 == event.getFunctionId()) {
			VersionRequest response = new VersionRequest(event.getMessageBody());
			// For this function the error number is read from the event, not from the parsed
			// packet.
			String errorCode = event.getErrorNo();
			if (!CommonUtils.isEmptyText(errorCode) && !"0".equals(errorCode)) {
				mTradeNormalEntrustView.setEnableAmount("0");
			} else {
				mTradeNormalEntrustView.setEnableAmount(response.getEnableAmount());
			}			
		} else {
			// Any other function id is left unhandled and reported as false.
			return false;
		}
		return true;
	}

	@Override
	protected void submit() {
		if (!mTradeNormalEntrustView.validate()) {
			return;
		}
		// The amount and entrust property are handed to seatHandler before the alert is shown.
		seatHandler.initAmount(mTradeNormalEntrustView.getAmount());
		seatHandler.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
		
		showAlterBeforeTradeSubmit(null);
	}

	@Override
	protected void sendSubmitRequest(DatasetBizPacket response)
	{
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		// Only primary accounts send a request; for any other account nothing is sent. Property,
		// direction and both flags are fixed values, independent of the form's entrust property.
		if(accountInfo.getAccountInfo2().isPrimary()){
			EntrustConfirmRequest request = new EntrustConfirmRequest();
			request.setStockAccount(mTradeNormalEntrustView.getStockAccount());
			request.setStockCode(mTradeNormalEntrustView.getCode());
			request.setEntrustPrice(mTradeNormalEntrustView.getPrice());
			request.setEntrustAmount(mTradeNormalEntrustView.getAmount());
			request.setExchangeType(mTradeNormalEntrustView.getExchangeType());	//市场
			request.setEntrustProp("PFP");
			request.setEntrustBs("2");
			request.setConfirmFlag("1");
			request.setStringValue("market_flag", "1");
			request.setStringValue("registe_sure_flag", "1");

			MacsRequests.sendBusiness(request, mHandler);
		}
	}

	/**
	 * 查询可卖数量
	 */
	@Override
	protected void queryEnableAmount(String price) {
		// Passes the current form values; the reply comes back through mHandler.
		seatHandler.querySellable(mHandler, mTradeNormalEntrustView,
				mTradeNormalEntrustView.getCode(), mTradeNormalEntrustView
						.getStockAccount(), mTradeNormalEntrustView
						.getExchangeType(), mTradeNormalEntrustView
						.getEntrustProp(), price);
	}
	
	/**
	 * Ignores the message code: any message from the handler calls requestChiCang.
	 */
	private SellSeatHandler seatHandler = new SellSeatHandler(mContext) {
		@Override
		protected void receiveMsg(int msg) {
			requestChiCang();
		}
	};
	

	/**
	 * 重置界面
	 */
	@Override
	protected void reset(boolean accountChange) {
		super.reset(accountChange);
		mTradeNormalEntrustView.setRealUsedDayLLVisiable(View.GONE);
		// Drops the seat forced by onListMenu.
		seatHandler.setForceSeatNo(null);
	}
	/**
	 * 账号改变
	 */
	@Override
	protected void onAccountChanged(String value) {
		// Queries again only when the price parses to at least 0.00001. For example, "", "abc" or
		// "0" return without a query.
		String price = mTradeNormalEntrustView.getPrice();
		try {
			float pr = Float.parseFloat(price);
			if (pr < 0.00001) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		canQueryAmount();
	}
	protected void canQueryAmount(){
		// Queries only when the code has exactly six characters, so "688001" queries and "68800"
		// does not.
		if (mTradeNormalEntrustView.getCode().length() == 6) {
			queryEnableAmount(mTradeNormalEntrustView.getPrice());
		}
	}
	@Override
	protected void onCodeChanged(Stock newStock) {
		super.onCodeChanged(newStock);
		if(newStock != null){
			// An empty price is passed, so a code change alone triggers the sellable-amount query.
			queryEnableAmount("");
		}
	}
	
	@Override
	protected void onListMenu(int type) {
		super.onListMenu(type);
		// Takes the seat of the chosen holding row from holdPacket and pins it on seatHandler
		// until reset clears it.
		String dquSeat = holdPacket.getStringValue("seat");
		seatHandler.setForceSeatNo(dquSeat);
	}

}
