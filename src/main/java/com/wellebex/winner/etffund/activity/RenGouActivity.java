/*
 * ETF subscription page that adds an eligibility check before ordering. submit validates, then
 * starts the eligibility process with business kind "0225". When the process continues, entruest
 * shows the confirm dialog with a fresh order packet. Sending the order also refreshes the view's
 * money figure.
 */
package com.wellebex.winner.etffund.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.winner.etffund.views.TradeETFrengouView;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;

/**
 * ETF认购
 */
public class RenGouActivity extends ETFMainActivity {

	private TradeETFrengouView mTradeETFrengouView; // 认购view

	@Override
	protected void onSetContentView(Context context, ViewGroup group) {
		View.inflate(context, R.layout.trade_stock_rengou_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Entrust function id used by the base class for this order.
		mEntrustFuncId = 302;
		mEntrustBsName = "认购";
		mAutoQueryEnableAmount = false; // 是否查可用
		// The layout's entrust view must be a TradeETFrengouView, otherwise this cast throws.
		mTradeETFrengouView = (TradeETFrengouView) mTradeNormalEntrustView;
	}

	@Override
	public DatasetBizPacket getPacket() {
		EntrustOrderRequest request = new EntrustOrderRequest();
		request.setExchangeType(mTradeETFrengouView.getExchangeType());
		request.setStockCode(mTradeETFrengouView.getCode());
		request.setStockAccount(mTradeETFrengouView.getStockAccount());
		request.setEntrustAmount(mTradeETFrengouView.getAmount());
		request.setEntrustPrice(mTradeETFrengouView.getPrice());
		// Business direction, entrust property and entrust type are fixed values; only code,
		// account, amount and price come from the view.
		request.setEntrustBs("1");
		request.setEntrustProp(getEntrustProp());
		request.setEntrustType("0");
		return request;
	}

	/**
	 * Always "3"; the eligibility check instead takes its property from the view's getEntrustProp.
	 */
	private String getEntrustProp() {
		return "3";
	}

	@Override
	protected void sendSubmitRequest(DatasetBizPacket packet) {
		// The money figure on the view is refreshed each time an order is sent.
		super.sendSubmitRequest(packet);
		mTradeETFrengouView.refreshMoney();
	}

	@Override
	public void entruest() {
		super.entruest();
		// Builds the packet again at this moment, so it reflects the view's values when
		// eligibility passes.
		showAlterBeforeTradeSubmit(getPacket());
	}

	/**
	 * Overrides the base submit so the confirm dialog comes only after eligibility passes. Failed
	 * validation starts nothing.
	 */
	@Override
	protected void submit() {
		boolean ok = validate(); // 验证合法性
		if (ok) {
			EligibilityInfo info = new EligibilityInfo(true,
					mTradeETFrengouView.getCode(), mTradeETFrengouView
					.getExchangeType(),
					mTradeETFrengouView.getStockAccount(), mTradeETFrengouView.getEntrustProp());
			stockEligPrincipleProcess.setEnEligBusiKind("0225");	
			stockEligPrincipleProcess.start(info);
		}
	}

}
