/*
 * Sell-side entrust page base: on init it relabels the confirm button and amount label for
 * selling, fills an empty price field from incoming quotes, and keeps the sellable amount shown by
 * sending a query through TradeRequests and reading the function 300 reply in handleResponseData.
 * A stock account change re-queries only when the price field holds a positive number and the code
 * has six characters.
 */
package com.wellebex.winner.trade.biz.stock;

import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.base.EntrustActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 交易卖出界面
 */
public abstract class SellEntrustActivity extends EntrustActivity {

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		setOkButtonStyle(1, "卖出");
		mEntrustBsName = "委托卖出";
		/** 设置可卖数量标签 */
		mTradeNormalEntrustView.setEnableAmountLabel("可卖");
	}

	@Override
	protected void onPriceReceived(String newPrice, String openPrice, String buyPrice, String sellPrice,
			String yesterdayPrice) {
		super.onPriceReceived(newPrice, openPrice, buyPrice, sellPrice, yesterdayPrice);

		// The quote fills the price only while the field is empty, so a price the user already
		// typed stays as it is.
		String price = mTradeNormalEntrustView.getPrice();
		if (CommonUtils.isEmptyText(price)) {
			// 为空则设置价格
			try {
				float newPriceF = Float.parseFloat(newPrice);
				float buyPriceF = Float.parseFloat(buyPrice);
				float sellPriceF = Float.parseFloat(sellPrice);
				float yesterdayPriceF = Float.parseFloat(yesterdayPrice);
				// Prices are tried in order latest, buy, sell, previous close, and the first above
				// 0.00001 wins; e.g. latest "0" and buy "10.5" puts 10.5 in the field and moves
				// focus to the amount.
				if (!CommonUtils.isEmptyText(newPrice) && newPriceF > 0.00001) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(newPrice);
				} else if (!CommonUtils.isEmptyText(buyPrice) && buyPriceF > 0.00001) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(buyPrice);
				} else if (!CommonUtils.isEmptyText(sellPrice) && sellPriceF > 0.00001) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(sellPrice);
				} else if (!CommonUtils.isEmptyText(yesterdayPrice) && yesterdayPriceF > 0.00001) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(yesterdayPrice);
				}

			} catch (Exception e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			}
		}
	}

	@Override
	protected void queryEnableAmount(String price) {
		TradeRequests.queryEnableAmount(false, mHandler, mTradeNormalEntrustView.getCode(), // 股票代码
				mTradeNormalEntrustView.getStockAccount(), // 股东帐号
				false,
				mTradeNormalEntrustView.getExchangeType(), mTradeNormalEntrustView.getEntrustProp(), price);
	}

	/**
	 * 设置可卖数量
	 */
	private void setSellableAmount(StockEntrustRequest queryPacket) {
		if (queryPacket != null) {
			String enableValue = queryPacket.getEnableAmount();
			// The field shows the returned amount only when rows exist and the value is neither
			// empty nor "0"; otherwise it shows "0", and a null packet leaves it unchanged.
			if (queryPacket.getRowCount() > 0 &&// 记录条数大于0
					!(CommonUtils.isEmptyText(enableValue) || // 值为空
					"0".equals(enableValue))) // 值为0
			{
				queryPacket.setRowIndex(0);
				mTradeNormalEntrustView.setEnableAmount(queryPacket.getEnableAmount());
			} else {
				mTradeNormalEntrustView.setEnableAmount("0");
			}
		}
	}

	@Override
	protected boolean handleResponseData(INetworkEvent notification) {
		// Returning true marks a function 300 reply as consumed here; every other event returns
		// false.
		if (300 == notification.getFunctionId()) {
			setSellableAmount(new StockEntrustRequest(notification.getMessageBody()));
			return true;
		}
		return false;
	}

	@Override
	protected void OnStockAccountChanged(String strInput) {
		super.OnStockAccountChanged(strInput);
		String price = mTradeNormalEntrustView.getPrice();
		try {
			// Empty, unparsable or near-zero prices return early, so the amount query is only sent
			// with a usable price.
			if (0.00001 > Float.parseFloat(price))
				return;
		} catch (Exception e) {
			return;
		}
		canQueryAmount();
	}

	private void canQueryAmount() {
		if (mTradeNormalEntrustView.getCode().length() == 6) {
			queryEnableAmount(mTradeNormalEntrustView.getPrice());
		}
	}
}
