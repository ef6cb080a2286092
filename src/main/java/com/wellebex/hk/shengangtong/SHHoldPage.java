/*
 * Holdings page for exchange type "S". Each load resolves the account, clears and re-requests the
 * asset summary view, and sends a fund query through the page handler. List menu index 2 opens a
 * detail window; any other index stores that index and requests code info for the selected row's
 * stock code. doFilterQuery217 prunes stock-info rows by code type.
 */
package com.wellebex.hk.shengangtong;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;

import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.stock.ExchangeFundQuery;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hk.R;
import com.wellebex.hk.hugangtong.TradeHKZiChanView;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.stock.page.TradeStockHoldPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.TradeListItemDetailWindow;

public class SHHoldPage extends TradeStockHoldPage {

	/**
	 * Taken from the selected login account for "S" at index 0, and replaced by "" when absent.
	 */
	private String accountHK;
	/**
	 * Found in onCreate, so load relies on onCreate having run first.
	 */
	private TradeHKZiChanView tradeZiChanView;

	public SHHoldPage(Context context, TabViewPagerController controller) {
		super(context, controller);
	}

	@Override
	protected void inflate() {
		inflate(getContext(), R.layout.hk_hold_page, this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		tradeZiChanView = (TradeHKZiChanView) findViewById(R.id.trade_zichan_view);
	}

	@Override
	protected void load() {

		accountHK = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccount("S", 0);
		if(accountHK == null)
			accountHK = "";

		tradeZiChanView.clear();
		tradeZiChanView.request();

		ExchangeFundQuery query = new ExchangeFundQuery();
		query.setExchangeType("S");
		MacsRequests.sendBusinessWith(query, handler,true);
	}

	@Override
	protected void onListMenu(int position, int menuIndex) {
		// The packet cursor moves to the tapped row first, so the detail window and
		// requestCodeInfo both read that row's fields.
		mPacket.setRowIndex(position);
		if (menuIndex == 2) {// 详细
			// The detail window is created once and then reused. The history search intent is
			// attached only when the param config value is exactly "1".
			if (mTradeListItemDetailWindow == null) {
				mTradeListItemDetailWindow = new TradeListItemDetailWindow(
						getContext());
			}
			mTradeListItemDetailWindow.setData(mPacket, position);
			if (AppConfigManager.getInstance().getParamConfig()
					.getString("trade_hold_to_histroy_deal").equals("1")) {
				Intent searchIntent = new Intent();
				searchIntent.putExtra("title_name", "历史成交明细");
				searchIntent.putExtra("search_fuction_name", "历史成交明细");
				searchIntent.putExtra("search_id", "1-21-58-10");
				searchIntent.putExtra("search_code",
						mPacket.getStringValue("stock_code"));
				mTradeListItemDetailWindow.setSearchIntent(searchIntent);
			}
			mTradeListItemDetailWindow.show();
		} else {
			curMenuIndex = menuIndex;
			requestCodeInfo();
		}
	}

	@Override
	public void requestCodeInfo() {
		
		// Reads the stock code of the row selected in onListMenu.
		TradeRequests.queryMacsPage(handler, 2, mPacket.getStringValue("stock_code"));
		
	}
	@Override
	public void doFilterQuery217(StockInfoRequest response) {
		if (response == null || response.getRawDataset() == null) {
			return;
		}
		// 倒序遍历，剔除代码类型不符的记录
		for (int i = response.getRowCount() - 1; i >= 0; i--) {
			response.setRowIndex(i);
			StockInfo info = new StockInfo(response.getStockCode(),
					(short) response.getStockType());
			info.setStockName(response.getStockName());
			if ((info.getCodeType() & 0xFF00) != 0x2700) {
				response.deleteRow(i);
			}
		}
	}
}
