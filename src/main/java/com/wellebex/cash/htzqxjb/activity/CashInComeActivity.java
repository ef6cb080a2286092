/*
 * Shows the fund's income history for a window of about 30 days ending yesterday, as a list, plus
 * yesterday's income in a separate label. onWellebexInitPage finds the views and calls initData,
 * which sets up the adapter and columns and sends one query. The broker variant decides which
 * query is sent, and the response is later read by the matching branch of mHandler. Both branches
 * keep only rows with an income flag, fill datas, and set preIncome from the row whose date equals
 * lastDateStr.
 */
package com.wellebex.cash.htzqxjb.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundBalanceQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.htzqxjb.help.FundYieldManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.query.view.CellText;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * 收益明细页面
 */
public class CashInComeActivity extends AbstractTradeActivity {
	private TitleListView listView;
	/**
	 * Rebuilt from scratch on every non-empty response, so rows from an earlier response are never
	 * kept.
	 */
	private ArrayList<QueryItem> datas;
	private TitleListViewAdapter mAdapter;
	private TextView preIncome;
	/**
	 * Yesterday's date, formatted by TradeUtils.formatTimestamp. It is compared by plain string
	 * equality with each row's date field, so a row matches only when both use the same format.
	 */
	private String lastDateStr;// 计算收益日期
	private HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			// Handles the reply read as a FundBalanceQueryRequest. It gives three columns: date,
			// balance and shares.
			if (event.getFunctionId() == 7452) {
				FundBalanceQueryRequest _request = new FundBalanceQueryRequest(
						event.getMessageBody());
				if (_request.getRowCount() > 0) {
					datas = new ArrayList<QueryItem>();
					// Rewinds the cursor to the first row before moveToNext walks the result set.
					_request.rewind();
					ArrayList<QueryItem> items = new ArrayList<QueryItem>();
					while (_request.moveToNext()) {

						// Only rows flagged "143" become list items. Rows with a blank or other
						// flag are skipped. If no row passes, the list ends up empty and preIncome
						// keeps its old text.
						if (!CommonUtils.isBlank(_request
								.getStringValue("business_flag"))
								&& _request.getStringValue("business_flag")
										.equals("143")) {// 收益
							QueryItem item = new QueryItem();
							item.setPrimaryBiz(new CellText(_request.getStringValue("date")));
							item.setSecondaryBiz(new CellText(_request.getBalance()));
							item.setThirdBiz(new CellText(_request.getShares()));
							items.add(item);
							// When several rows carry yesterday's date, each one overwrites
							// preIncome, so the last matching row wins.
							if (_request.getStringValue("date").equals(
									lastDateStr)
									&& !CommonUtils.isBlank(_request
											.getStringValue("business_flag"))
									&& _request.getStringValue("business_flag")
											.equals("143")) {// 收益
								preIncome.setText(_request.getShares());
							}
						}
					}
					if (items.size() > 0) {
						// Copies items into datas in reverse server order. For example, rows A, B,
						// C are shown as C, B, A.
						for (int i = items.size() - 1; i >= 0; i--) {
							datas.add(items.get(i));
						}
					}
					mAdapter.setItems(datas);
					// notifyDataSetChanged runs from a Runnable posted to this same handler, so it
					// runs after the current message has finished.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();
						}
					});
				} else {
					// An empty result leaves the list adapter as it was and only updates the
					// label.
					preIncome.setText("暂无收益");
				}
			} else if (event.getFunctionId() == 28045) {

				EntrustRequest _request = new EntrustRequest(
						event.getMessageBody());
				if (_request.getRowCount() > 0) {
					datas = new ArrayList<QueryItem>();
					_request.rewind();
					ArrayList<QueryItem> items = new ArrayList<QueryItem>();
					while (_request.moveToNext()) {
						// This variant marks income rows with "44143". Each row gives two columns:
						// init_date and occur_amount.
						if ("44143".equals(_request
								.getStringValue("business_flag"))) {// 收益
							QueryItem item = new QueryItem();
							item.setPrimaryBiz(new CellText(_request
									.getStringValue("init_date")));
							item.setSecondaryBiz(new CellText(_request
									.getStringValue("occur_amount")));
							items.add(item);
							if (_request.getStringValue("init_date").equals(
									lastDateStr)
									&& "44143".equals(_request
											.getStringValue("business_flag"))) {// 收益
								preIncome.setText(_request
										.getStringValue("occur_amount"));
							}
						}
					}
					if (items.size() > 0) {
						for (int i = items.size() - 1; i >= 0; i--) {
							datas.add(items.get(i));
						}
						// After the reversal, rows are also sorted by date, newest first, so the
						// final order does not depend on the server's order.
						Collections.sort(datas, new Comparator() {
							@Override
							public int compare(Object lhs, Object rhs) {
								return compareByDateDesc((QueryItem) lhs,
										(QueryItem) rhs);
							}

							public int compareByDateDesc(QueryItem lm, QueryItem rm) {
								int l, r;
								l = Integer.valueOf(lm.getPrimaryBiz().getText());
								r = Integer.valueOf(rm.getPrimaryBiz().getText());
								// Dates are parsed as ints, so the text must be all digits or
								// Integer.valueOf throws. Worked example: with l = 5 and r = 9 the
								// result is 4, which is positive, so rm sorts before lm. This
								// gives descending order.
								return r - l;
							}
						});
					}
					mAdapter.setItems(datas);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();
						}
					});

				} else {
					preIncome.setText("暂无收益");
				}

			}

		}

		@Override
		public void errorResult() {
		}
	};

	@Override
	protected void onSetContentView(Context context, ViewGroup v) {
		View.inflate(context, R.layout.cash_in_comes_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		listView = (TitleListView) findViewById(R.id.trade_titlelist);
		preIncome = (TextView) findViewById(R.id.pre_income);
		initData();
	}

	private void initData() {
		mAdapter = new TitleListViewAdapter(this);
		 if (CommonUtils.isBrokerVariant3()) {
		 // The adapter's function id follows the same variant test as the request sent below and
		 // the reply branch that handles it.
		 mAdapter.setFunctionId(28045);
		 } else {
		 mAdapter.setFunctionId(7452);
		 }
	
		// The number of titles must match the cells each handler branch sets on a QueryItem: two
		// for 28045 and three for 7452. The int value string has one entry per column.
		String[] columnTitles = CommonUtils.isBrokerVariant3() ? new String[] { "日期",
				"收益" } : new String[] { "日期", "参与金额", "收益" };
		ColumnTitles title = new ColumnTitles(columnTitles);
		title.setIntValues(CommonUtils.isBrokerVariant3() ? "1,1" : "1,1,1");
		mAdapter.setTitle(title);
		mAdapter.setOnItemMenuClickListener(new OnItemMenuClickListener() {

			@Override
			public void onItem(int position) {
			}

			@Override
			public void onItemMenu(TitleListViewAdapter adapter, MenuItem item,
					int position, int keyCode) {

			}
		});
		listView.setAdapter(mAdapter);
		// Subtracts 86,400,000 ms, which is one day, from the current time to get yesterday.
		long time = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
		Date date = new Date(time);
		Calendar c = Calendar.getInstance();
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		lastDateStr = TradeUtils.formatTimestamp(ca.getTimeInMillis());
		// Both branches ask for the range from yesterday minus 30 days up to yesterday, for the
		// fund code held by FundYieldManager.
		if (CommonUtils.isBrokerVariant3()) {

			EntrustRequest yChangeRequest = new EntrustRequest(103, 28045);
			yChangeRequest.setStringValue("prod_code", FundYieldManager
					.getInstance().getFundCode());
			yChangeRequest.setStringValue("end_date", TradeUtils
					.formatTimestamp(ca.getTimeInMillis()));
			c.setTime(ca.getTime());
			// Calendar.add rolls across month and year borders, so a date early in a month
			// correctly goes back into the previous month.
			c.add(Calendar.DATE, -30);
			yChangeRequest.setStringValue("begin_date", TradeUtils
					.formatTimestamp(c.getTimeInMillis()));
			MacsRequests.sendBusiness(yChangeRequest, mHandler);
		} else {
			// 计算收益
			FundBalanceQueryRequest _request = new FundBalanceQueryRequest();
			_request.setFundCode(FundYieldManager.getInstance().getFundCode());
			_request.setEndDate(TradeUtils.formatTimestamp(ca.getTimeInMillis()));
			c.setTime(ca.getTime());
			c.add(Calendar.DATE, -30);
			_request.setStringValue("begin_date",
					TradeUtils.formatTimestamp(c.getTimeInMillis()));
			_request.setStartDate(TradeUtils.formatTimestamp(c
					.getTimeInMillis()));
			MacsRequests.sendBusiness(_request, mHandler);
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "收益明细";
	}
}
