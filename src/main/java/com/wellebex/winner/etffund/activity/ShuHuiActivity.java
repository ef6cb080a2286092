/*
 * ETF redemption screen: it sets entrust function 7710 and builds a RedemptionRequest from the
 * view's exchange, account, code and amount; other steps come from ETFMainActivity.
 */
package com.wellebex.winner.etffund.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.fund.RedemptionRequest;
import com.wellebex.winner.etffund.views.TradeETFshuhuiView;
import com.wellebex.winner.fund.R;

/**
 * 赎回
 */
public class ShuHuiActivity extends ETFMainActivity {

	/**
	 * Typed view of mTradeNormalEntrustView, set during init; getPacket depends on it.
	 */
	TradeETFshuhuiView mTradeETFshuhuiView;

	@Override
	protected void onSetContentView(Context context, ViewGroup viewGroup) {
		View.inflate(context, R.layout.trade_stock_shuhui_activity, getMainLayout());

	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Sets the function id for redemption entrusts; subscription uses 7709.
		mEntrustFuncId = 7710;
		mEntrustBsName = "赎回";
		mAutoQueryEnableAmount = false;
		mTradeETFshuhuiView = (TradeETFshuhuiView) mTradeNormalEntrustView;
	}

	@Override
	public DatasetBizPacket getPacket() {
		// No price is set, unlike the subscription request.
		RedemptionRequest request = new RedemptionRequest();
		request.setExchangeType(mTradeETFshuhuiView.getExchangeType());
		request.setStockAccount(mTradeETFshuhuiView.getStockAccount());
		request.setStockCode(mTradeETFshuhuiView.getCode());
		request.setEntrustAmount(mTradeETFshuhuiView.getAmount());
		return request;
	}

}
