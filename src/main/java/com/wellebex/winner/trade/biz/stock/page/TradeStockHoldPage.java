package com.wellebex.winner.trade.biz.stock.page;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.base.HsBaseListAdapter;
import com.wellebex.winner.business.hswidget.PointFlipper;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.biz.stock.adapter.TradeStockHoldMoneyAdapter;
import com.wellebex.winner.trade.model.QuoteSnapshot;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.TradeListItemDetailWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Holdings tab of the trade hubs ("1-21-4-6"): the money summary (balance query 405, one page per
 * money type) above the list of positions. Each row offers 买入 (0), 卖出 (1) and 详细 (2): buy and
 * sell look the stock up (MACS 217, filtered by doFilterQuery217) and switch to the buy or sell
 * tab with it; detail opens the row's detail window. Subclasses choose the layout (inflate), the
 * queries (load) and the filter.
 */
public class TradeStockHoldPage extends TabPage {

	/** Tab ids of the buy and sell pages that a row's menu switches to. */
	private static final String[] MENU_PAGE_IDS = {"1-21-4-1", "1-21-4-2"};

	protected Context mContext;
	protected TradeQueryBusiness mQueryBiz;
	/** The last holdings reply; menus read the selected row from it. */
	protected CodeQueryResponse mPacket;
	/** Menu that started the pending code lookup (0 buy, 1 sell). */
	protected int curMenuIndex;
	protected int itemIndex;
	protected List<MenuItem> menus;
	protected TradeListItemDetailWindow mTradeListItemDetailWindow;
	protected PointFlipper moneyView;
	protected HsBaseListAdapter moneyAdapter;
	private TitleListView listView;
	private TitleListViewAdapter mAdapter;

	protected HsHandler handler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			if (msg.obj instanceof INetworkEvent) {
				handleEvent((INetworkEvent) msg.obj);
			}
		}

		@Override
		public void errorResult() {
		}
	};

	public TradeStockHoldPage(Context context, TabViewPagerController controller) {
		super(context, controller);
		mContext = context;
	}

	public TradeStockHoldPage(Context context) {
		super(context);
		mContext = context;
	}

	protected void inflate() {
		inflate(getContext(), R.layout.trade_stock_hold_page, this);
	}

	@Override
	public void onCreate() {
		mQueryBiz = TradeBusinessFactory.newGeneralQuery("");
		inflate();
		menus = new ArrayList<MenuItem>();
		menus.add(new MenuItem("买入", 0, null));
		menus.add(new MenuItem("卖出", 0, null));
		menus.add(new MenuItem("详细", 0, null));
		moneyView = (PointFlipper) findViewById(R.id.trade_hold_money);
		if (moneyView != null) {
			moneyAdapter = new TradeStockHoldMoneyAdapter(getContext());
			moneyView.setAdapter(moneyAdapter);
		}
		listView = (TitleListView) findViewById(R.id.trade_titlelist);
		if (listView != null) {
			mAdapter = new TitleListViewAdapter(getContext());
			listView.setAdapter(mAdapter);
			listView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
				@Override
				public void onItemMenu(TitleListViewAdapter adapter, MenuItem item, int position, int menuIndex) {
					itemIndex = menuIndex;
					onListMenu(position, menuIndex);
				}

				@Override
				public void onItem(int position) {
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		load();
	}

	/** Sends the positions query (403) and, when the layout has a money summary, the balance query. */
	protected void load() {
		if (moneyView != null) {
			MacsRequests.sendBusinessWith(new DatasetBizPacket(103, 405), handler, true);
		}
		TradeRequests.queryPosition(handler, null, false);
	}

	private void handleEvent(INetworkEvent event) {
		int functionId = event.getFunctionId();
		if (functionId == 217) {
			onCodeInfo(new StockInfoRequest(event.getMessageBody()));
		} else if (functionId == 405) {
			showMoney(new CodeQueryResponse(event.getMessageBody()));
		} else {
			mPacket = new CodeQueryResponse(event.getMessageBody());
			initList(event);
		}
	}

	/** One summary page per money type: asset balance, market value and income. */
	private void showMoney(CodeQueryResponse balance) {
		List<QuoteSnapshot> pages = new ArrayList<QuoteSnapshot>();
		for (int i = 0; i < balance.getRowCount(); i++) {
			balance.setRowIndex(i);
			QuoteSnapshot money = new QuoteSnapshot(balance.getStringValue("money_type"));
			money.setHighPrice(parse(balance.getStringValue("asset_balance")));
			money.setClosePrice(parse(balance.getStringValue("market_value")));
			money.setPrevClose(parse(balance.getStringValue("income_balance")));
			pages.add(money);
		}
		if (moneyAdapter != null) {
			moneyAdapter.setItems(pages);
		}
	}

	private static double parse(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}

	protected void initList(INetworkEvent event) {
		List<QueryItem> items = mQueryBiz.getItems(event);
		if (items == null) {
			CommonUtils.showToast("当前网络不稳定");
			return;
		}
		for (QueryItem item : items) {
			item.setMenus(menus);
		}
		if (mAdapter != null) {
			mAdapter.setItems(items);
			mAdapter.setTitle(mQueryBiz.getTitle());
			listView.initTitle(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}

	protected void onListMenu(int row, int menu) {
		mPacket.setRowIndex(row);
		if (menu == 2) {
			if (mTradeListItemDetailWindow == null) {
				mTradeListItemDetailWindow = new TradeListItemDetailWindow(getContext());
			}
			mTradeListItemDetailWindow.setData(mPacket, row);
			mTradeListItemDetailWindow.show();
		} else {
			curMenuIndex = menu;
			requestCodeInfo();
		}
	}

	/** Looks the selected row's stock up (MACS 217). */
	public void requestCodeInfo() {
		TradeRequests.queryMacsPage(handler, 0, mPacket.getStringValue("stock_code"));
	}

	/** Drops the rows of the lookup reply this page does not trade; keeps all by default. */
	public void doFilterQuery217(StockInfoRequest response) {
	}

	private void onCodeInfo(StockInfoRequest response) {
		doFilterQuery217(response);
		if (response.getRowCount() == 0 || curMenuIndex < 0 || curMenuIndex >= MENU_PAGE_IDS.length) {
			return;
		}
		response.setRowIndex(0);
		Stock stock = new Stock(new CodeInfo(response.getStockCode(), (short) response.getStockType()));
		stock.setStockName(response.getStockName());
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock_key", stock);
		changePage(MENU_PAGE_IDS[curMenuIndex], bundle);
	}
}
