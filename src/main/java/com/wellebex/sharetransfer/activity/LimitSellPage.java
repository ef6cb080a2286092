/*
 * Limit-sell page built on LimitBuyPage. It switches the direction to "2", restyles the submit
 * button, and queries the sellable amount instead of the buyable one. The inherited
 * handleResponseData shows the reply through the processEnableSellAmountResults hook that this
 * class fills in.
 */
package com.wellebex.sharetransfer.activity;

import android.annotation.SuppressLint;
import android.content.Context;

import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest2;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;

/**
 * 限价交易出售委托页面
 */
@SuppressLint("ViewConstructor")
public class LimitSellPage extends LimitBuyPage {
	public LimitSellPage(final Context context, final TabViewPagerController controller) {
		super(context, controller);
	}

	@Override
	protected void onCreate() {
		// The parent sets entrustBs to "1" and runs the base setup first. The values below replace
		// them afterwards, so the base setup itself runs with the buy direction.
		super.onCreate();
		if ("3".equals(AppConfigManager.getInstance().getParamConfig().getString("counter_type"))) {
			entrustProp = "0";
		} else {
			entrustProp = "d";
		}
		entrustBs = "2";
		// The text and background mark the button as a sell action.
		transferTradeNormalEntrustView.getSubmitBtn().setText("卖出");
		transferTradeNormalEntrustView.getSubmitBtn().setBackground(getResources().getDrawable(R.drawable.t_trade_submit_sell_selector_bg));
	}

	@Override
	protected void processEnableSellAmountResults(final StockEntrustRequest2 stockInfo) {
		// 可卖数量
		final String amount = stockInfo.getEnableAmount();
		// The sellable amount is shown exactly as returned, with no rounding to lots.
		transferTradeNormalEntrustView.setEnableAmount(amount);
		transferTradeNormalEntrustView.setEnableAmountLabel("可卖");
	}

	@Override
	protected void queryEnableAmount(final String price) {
		// Unlike the buy query, the price is neither checked nor sent. Only a stock and a
		// non-empty stock account are required.
		if (mStock != null) {
			final String stockAcc = transferTradeNormalEntrustView.getStockAccount();
			if (stockAcc != null && stockAcc.length() > 0) {
				final StockEntrustRequest2 request = new StockEntrustRequest2();
				request.setStockAccount(stockAcc);
				request.setExchangeType(transferTradeNormalEntrustView.getExchangeType());
				request.setStockCode(mStock.getCode());
				request.setEntrustProp(entrustProp);
				request.setEntrustBs("2");
				MacsRequests.sendBusiness(request, mHandler);
			} else {
				CommonUtils.showToast("股东代码不存在!");
			}
		}
	}
}
