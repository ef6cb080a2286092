/*
 * Shows the user's stock positions and their total market value. loadData sends a position query
 * and a stock order query, and both reply to mHandler. A reply with function id 405 is parsed as a
 * FundBalanceQuery, and its market value is written to the total view. Any other reply with a body
 * is parsed on the UI thread as a CodeQueryResponse whose rows become StockItem entries in the
 * list. Because every non-405 reply replaces the list, the last such reply to arrive decides what
 * is shown.
 */
package com.wellebex.winner.trade.biz.myaccount;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.myaccount.model.GuoShenStockAdapter;
import com.wellebex.winner.trade.biz.myaccount.model.StockItem;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.List;

public class MineAccountStockActivity extends AbstractTradeActivity {
	private List<StockItem> mlist;
	private GuoShenStockAdapter mAdapter;
	private ListView mListview;
	
	private CodeQueryResponse tradeQuery;

	private FundBalanceQuery mBankCapital;

	/**
	 * Total market value view, filled only from a 405 reply.
	 */
	private TextView market_value;
	
	@Override
	public CharSequence getCustomeTitle() {
		return "股票";
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup mainLayout) {
		View.inflate(context, R.layout.account_mine_stock_activity, getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		initViews();
		loadData();
	}
	
	private void initViews() {
		mListview = (ListView) findViewById(R.id.listview);
		market_value = (TextView) findViewById(R.id.zongshizhi);
		TextView profit_loss = (TextView) findViewById(R.id.yingkui);
	}

	private void loadData() {
		// Both requests share mHandler, so doHandler tells their replies apart only by function
		// id.
		TradeRequests.queryPosition(mHandler,null, false);
		TradeRequests.queryStockOrderAlt(false,mHandler);
	}
	
	private void doHandler(Message msg) {
		final INetworkEvent event = (INetworkEvent) msg.obj;
		final int functionId = event.getFunctionId();
		final byte[] messageBody = event.getMessageBody();
		if (messageBody != null) {

			// The 405 reply is parsed directly here; setMoneyInfo then posts the view update
			// through mHandler.
			if (405 == functionId) {
				mBankCapital = new FundBalanceQuery(messageBody);
				int count = mBankCapital.getRowCount();
				// This loop only moves the row cursor and ends on the last row; nothing is read
				// inside it.
				for (int i = 0; i < count; i++) {
					mBankCapital.setRowIndex(i);
				}
				if (count > 0) {
					setMoneyInfo();
				}
			}else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleMessageData(messageBody,
								functionId);

					}
				});

			}
		}
	}
	
	private HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			doHandler(msg);
		}

		@Override
		public void errorResult() {

		}

		@Override
		public void error(INetworkEvent event) {
			handleErrorResult(event);
		}
	};
	
	private void setMoneyInfo() {
		if (mBankCapital == null || mBankCapital.getRowCount() == 0)
			return;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Rewinding first makes the market value come from the rewound position, not from
				// the last row the loop in doHandler left selected.
				mBankCapital.rewind();
				String money = mBankCapital.getMarketValue();
				market_value.setText(TradeUtils.formatAmount(money));
			}
		});
	}
	
	private void handleMessageData(final byte[] data,final int functionId) {
		tradeQuery = new CodeQueryResponse(data);
		tradeQuery.setFunctionId(functionId);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setListDataSet(tradeQuery);
			}
		});
		
		
	}
	
	private void setListDataSet(CodeQueryResponse tradeQuery) {
		if (tradeQuery != null) {

			if (mlist == null) {
				mlist = new ArrayList<StockItem>();
			}
			if (mAdapter == null) {
				mAdapter = new GuoShenStockAdapter(this);
			}
			// The new list replaces any earlier one; getStockList always returns a list, so the
			// adapter is reset on each reply.
			mlist = getStockList(tradeQuery);
			if (mlist != null) {
				mAdapter.setList(mlist);
				mListview.setAdapter(mAdapter);
			}

		}
	}
	
	private List<StockItem> getStockList(CodeQueryResponse tradeQuery) {

		List<StockItem> list = new ArrayList<StockItem>();
		int count = tradeQuery.getRowCount();
		for (int i = 0; i < count; i++) {
			StockItem item = new StockItem();
			tradeQuery.setRowIndex(i);
			// Values stay as the raw strings from the reply, so blank fields pass through without
			// parsing; price holds market_value and rise-down holds income_balance.
			item.setName(tradeQuery.getStringValue("stock_name"));
			item.setPrice(tradeQuery.getStringValue("market_value"));
			item.setRiseDown(tradeQuery.getStringValue("income_balance"));
			item.setPercent(tradeQuery.getStringValue("income_balance_ratio"));
			item.setHoldingQty(tradeQuery.getStringValue("current_amount"));
			item.setAvailable(tradeQuery.getStringValue("enable_amount"));
			item.setCostBasis(tradeQuery.getStringValue("cost_price"));
			item.setCurrentPrice(tradeQuery.getStringValue("last_price"));
			
			list.add(item);
		}

		return list;
	}
	private void handleErrorResult(INetworkEvent event) {
		// The progress dialog is dismissed before any message; with empty error text, the
		// dismissal is all that happens.
		dismissProgressDialog();
		if (!CommonUtils.isEmptyText(event.getErrorInfo())) {
			CommonUtils.showToast(event.getErrorInfo());
		}
	}
	
}
