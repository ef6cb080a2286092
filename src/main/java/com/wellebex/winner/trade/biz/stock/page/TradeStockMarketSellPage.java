/*
 * Market-price variant of the sell page. It keeps the parent's data handling but relabels the
 * button, uses the market entrust layout with the price row hidden, and returns an empty warning
 * message.
 */
package com.wellebex.winner.trade.biz.stock.page;

import android.content.Context;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.model.SellSeatHandler;
import com.wellebex.winner.trade.views.entrustview.TradeMarketEntrustView;

public class TradeStockMarketSellPage extends TradeStockEntrustSellPage {
	public TradeStockMarketSellPage(Context context, TabViewPagerController tabViewPagerController) {
		super(context, tabViewPagerController);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		setOkButtonStyle(1, "市价卖出");
	}

	@Override
	protected void inflate() {
		// Inflates the market layout and hides its price row, so the user enters only an amount.
		inflate(getContext(), R.layout.trade_stock_marketbuy_activity, this);
		((TradeMarketEntrustView)findViewById(R.id.tradenormalentrustview)).setPriceRowVisibility(View.GONE);
	}

	@Override
	protected void sendSubmitRequest(DatasetBizPacket bizPacket) {
		// Same seatHandler sell as the parent, passing whatever price the view reports with its
		// price row hidden.
		seatHandler.doSell(mTradeNormalEntrustView.getExchangeType(), mTradeNormalEntrustView.getCode(),
				mTradeNormalEntrustView.getAmount(), mTradeNormalEntrustView.getPrice(), mTradeNormalEntrustView.getStockAccount());
		seatHandler.setSuccessListener(new SellSeatHandler.SuccessListener() {
			@Override
			public void success() {
				reset(true);
			}
		});
	}

	@Override
	protected String getWaringMessage(String errorInfo) {
		// Always empty, so neither the base warning nor the parent's multiple-entrust notice is
		// shown.
		return "";
	}
}
