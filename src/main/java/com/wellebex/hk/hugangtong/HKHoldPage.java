/*
 * Holdings page for exchange type "G". load reads the selected account's "G" stock account,
 * refreshes the asset view and sends an ExchangeFundQuery for "G". Row menus either open a detail
 * window or, for other ids, fetch code info through queryMacsPage. doFilterQuery217 then removes
 * rows whose code type fails the mask test.
 */
package com.wellebex.hk.hugangtong;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;

import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.stock.ExchangeFundQuery;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hk.R;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.stock.page.TradeStockHoldPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.TradeListItemDetailWindow;

public class HKHoldPage extends TradeStockHoldPage {

	private TradeHKZiChanView tradeZiChanView;
	private String accountHK;

	public HKHoldPage(Context context, TabViewPagerController controller) {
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
        accountHK = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()
                .getStockAccount("G", 0);

		// A missing account is stored as "" so the field never holds null after load.
		if (accountHK == null) {
			accountHK = "";
		}
		// The asset view is cleared before its new request so old figures are not shown.
		tradeZiChanView.clear();
		tradeZiChanView.request();

		ExchangeFundQuery requestPacket = new ExchangeFundQuery();
		requestPacket.setExchangeType("G");
		MacsRequests.sendBusinessWith(requestPacket, handler, true);
	}

	@Override
	protected void onListMenu(int index, int menu_id) {

		// The packet cursor moves first, so every getStringValue below reads the chosen row.
		mPacket.setRowIndex(index);
		if (menu_id == 2) {
			// The window is created on first use and reused for later taps.
			if (mTradeListItemDetailWindow == null) {
				mTradeListItemDetailWindow = new TradeListItemDetailWindow(getContext());
			}
			mTradeListItemDetailWindow.setData(mPacket, index);

			String hu = AppConfigManager.getInstance().getParamConfig().getString("trade_hold_to_histroy_deal");
			// Only a param value of "1" gives the window a search intent for history deals of this
			// row's stock_code.
			if (hu.equals("1")) {
				Intent intent = new Intent();
				intent.putExtra("title_name", "历史成交明细");
				intent.putExtra("search_fuction_name", "历史成交明细");
				intent.putExtra("search_id", "1-21-39-11");
				intent.putExtra("search_code", mPacket.getStringValue("stock_code"));
				mTradeListItemDetailWindow.setSearchIntent(intent);
			}
			mTradeListItemDetailWindow.show();
		} else {

			// Other menu ids are saved in curMenuIndex before code info is requested.
			curMenuIndex = menu_id;
			requestCodeInfo();
		}
	}

	@Override
	public void requestCodeInfo() {
		TradeRequests.queryMacsPage(handler, 2, mPacket
				.getStringValue("stock_code"));
	}

	@Override
	public void doFilterQuery217(StockInfoRequest macspacket) {
		if (macspacket == null || macspacket.getRawDataset() == null) {
			return;
		}
		// Walks from the last row down, so deleting row i does not shift the rows still to be
		// visited.
		for (int i = macspacket.getRowCount() - 1; i >= 0; i--) {

			macspacket.setRowIndex(i);

			StockInfo stockInfo = new StockInfo(macspacket.getStockCode(),
					(short) macspacket.getStockType());
			stockInfo.setStockName(macspacket.getStockName());
			// 只保留港股
			if ((stockInfo.getCodeType() & 0xFF00) != 9728) {
				// The code type is masked with 0xFF00 and rows whose result differs from 9728 are
				// deleted from the packet in place.
				macspacket.deleteRow(i);
			}

		}
	}

}
