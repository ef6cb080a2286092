/*
 * Concrete stock sell page that routes the sellable-amount query and the order submission through
 * a SellSeatHandler instead of the base requests. Clicking a position row pins that row's seat
 * number on the handler, and reset clears it again. After submission the handler's receiveMsg
 * closes the progress dialog, refreshes positions and re-enables entry, while the success listener
 * resets the form.
 */
package com.wellebex.winner.trade.biz.stock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.model.SellSeatHandler;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView;

public class StockSellActivity extends SellEntrustActivity {

	protected SellSeatHandler seatHandler = new SellSeatHandler(this) {
		@Override
		protected void receiveMsg(int code) {
			// Runs whatever code the handler reports: the dialog opened in sendSubmitRequest is
			// closed, positions are re-queried and entry is enabled again.
			dismissProgressDialog();
			requestChiCang();
			setEntrustEnable(true);
		}
	};

	@Override
	protected void onSetContentView(Context context, ViewGroup contentContainer) {
		View.inflate(context, R.layout.trade_stock_buystock_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		this.setEntrustBsType("2");
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "委托卖出";
	}

	@Override
	protected void requestChiCang() {
		TradeRequests.queryPosition(mHandler, null, TradeAccountUtils.isThirdAccountType());
	}

	@Override
	protected void queryEnableAmount(String price) {
		seatHandler.querySellable(mHandler, (HsTradeNormalEntrustView) mTradeNormalEntrustView, mTradeNormalEntrustView.getCode(), // 股票代码
				mTradeNormalEntrustView.getStockAccount(), // 股东帐号
				mTradeNormalEntrustView.getExchangeType(), mTradeNormalEntrustView.getEntrustProp(), price);
	}

	@Override
	protected void submit() {
		if (!validate())
			return;
		// The handler gets the amount before the confirm dialog is shown, and that dialog's text
		// comes from getSubmitConfirmMessage, which asks the same handler isMutiply.
		seatHandler.initAmount(mTradeNormalEntrustView.getAmount());
		showAlterBeforeTradeSubmit(null);
	}

	@Override
	protected void sendSubmitRequest(DatasetBizPacket entrustRequest) {
		showProgressDialog();
		// The entrustRequest built by the base class is not sent; the handler sells with the
		// view's current exchange, code, amount, price and account.
		seatHandler.doSell(mTradeNormalEntrustView.getExchangeType(), mTradeNormalEntrustView.getCode(), mTradeNormalEntrustView.getAmount(),
				mTradeNormalEntrustView.getPrice(), mTradeNormalEntrustView.getStockAccount());
		seatHandler.setSuccessListener(new SellSeatHandler.SuccessListener() {
			@Override
			public void success() {
				reset(true);
			}
		});
	}

	@Override
	protected void reset(boolean askSaveOptional) {
		super.reset(askSaveOptional);
		seatHandler.setForceSeatNo(null);
	}

	@Override
	protected void doChiCangItemClick(String stockNum, String unableAmount, String seatNo) {
		super.doChiCangItemClick(stockNum, unableAmount, seatNo);
		// The clicked position's seat number stays on the handler until reset sets it to null.
		seatHandler.setForceSeatNo(seatNo);
	}

	@Override
	protected String getEntrustNo(INetworkEvent notification) {
		return new EntrustOrderRequest(notification.getMessageBody()).getEntrustNo();
	}

	@Override
	protected String getSubmitConfirmMessage() {
		String message = super.getSubmitConfirmMessage();
		if (seatHandler.isMutiply()) {
			message += "\r\n" + getString(R.string.trade_more_entrust);
		}
		return message;
	}

	@Override
	protected String getWaringMessage(String entrustPrice) {
		String waringMessage = "";
		// 检查有否保存实时行情数据
		if (quoteSimpleStockInfoPacket != null) {
			// Price-limit warnings apply only when quote data exists and both limits are nonzero;
			// a price above the high or below the low limit gets its own message.
			if (quoteSimpleStockInfoPacket.getHighPrice() != 0 && quoteSimpleStockInfoPacket.getLowPrice() != 0) {
				float price = Float.valueOf(entrustPrice).floatValue();
				if (price > quoteSimpleStockInfoPacket.getHighPrice()) {
					waringMessage = "委托价格高于涨停价，交易可能不会成功";
				} else if (price < quoteSimpleStockInfoPacket.getLowPrice()) {
					waringMessage = "委托价格低于跌停价，交易可能不会成功";
				}
			}
		}

		// Amount checks run only when no price warning was set: e.g. 150 entered with 200 sellable
		// and a lot of 100 passes the first test, but 150 % 100 = 50 triggers the warning; a lot
		// of 0 skips the lot test.
		if (CommonUtils.isEmptyText(waringMessage)) {
			int amount = NumberUtils.parseInt(mTradeNormalEntrustView.getAmount(), 0);
			if (amount > NumberUtils.parseInt(mTradeNormalEntrustView.getEnableAmount(), 0)) {
				waringMessage = "数量异常，交易可能不会成功.";
			}
			if (mStock.getHand() != 0 && amount % mStock.getHand() != 0) {
				waringMessage = "数量异常，交易可能不会成功.";
			}
		}
		// An empty string means no warning.
		return waringMessage;
	}

}
