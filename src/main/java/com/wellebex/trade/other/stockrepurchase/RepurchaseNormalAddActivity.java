/*
 * Lets the user enter an amount for each row of a stock list and returns their sum to
 * RepurchaseNormalEntrustPage. On init it totals any amounts already in the static
 * RepurchaseNormalEntrustPage.editValues map, which maps row index to typed text. It then sends a
 * query built from the srp_kind_days, srp_kind and srp_kind_code extras. handleEvent parses the
 * reply and passes it to fillList, which publishes it to the static
 * RepurchaseNormalEntrustPage.tradeQuery and builds a TradeEditRzAdapter that writes edits back
 * into the shared map. The OK button runs inputFinish, which returns the sum as the "total" extra.
 */
package com.wellebex.trade.other.stockrepurchase;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.srp.ExchangeTypeOnlyRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.stockrepurchase.item.TradeEditAdapter;
import com.wellebex.trade.other.stockrepurchase.item.TradeEditRzAdapter;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.WinnerTradeTablePage;
import com.wellebex.winner.trade.views.TradeListItemDetailWindow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RepurchaseNormalAddActivity extends WinnerTradeTablePage {
	protected TradeEditAdapter listAdapter;
	/**
	 * Function id of the list query; handleEvent sends only events with this id to fillList, so it
	 * is set before the request goes out.
	 */
	protected int queryFunc;
	protected ScrollView scrollView;
	/**
	 * Running sum of positive amounts; onWellebexInitPage and inputFinish each restart it from
	 * zero.
	 */
	protected double total;
	private String srp_kind_days;
	private String srp_kind;
	private String srp_kind_code;
	protected ListView tradeListView;
	protected TradeListItemDetailWindow mTradeListItemDetailWindow;

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// fillList fills these three headers from getTitles, which must return at least three
		// entries.
		mTitleTextViews = new TextView[3];
		mTitleTextViews[0] = (TextView) findViewById(R.id.trade_list_title1);
		mTitleTextViews[1] = (TextView) findViewById(R.id.trade_list_title2);
		mTitleTextViews[2] = (TextView) findViewById(R.id.trade_list_title3);

		tradeListView = (ListView) findViewById(R.id.chooseList);
		tradeListView.setOnItemClickListener(itemClickListener);
		((Button) findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputFinish();
			}
		});

		scrollView = (ScrollView) findViewById(R.id.sv);
		// Totals amounts kept from an earlier visit. A non-numeric value returns from the whole
		// method before requestListData, so no list is requested.
		if (RepurchaseNormalEntrustPage.editValues != null) {
			Iterator it = RepurchaseNormalEntrustPage.editValues.entrySet().iterator();
			total = 0;
			while (it.hasNext()) {
				Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) it.next();
				@SuppressWarnings("unused")
				int key = entry.getKey();
				String value = entry.getValue();

				if (!CommonUtils.isEmptyText(value)) {
					if (!CommonUtils.isDouble(value)) {
						return;
					}
					// Only positive numbers count: entries "5", "" and "-2" give a total of 5.
					if (!CommonUtils.isEmptyText(value) && Double.parseDouble(value) > 0) {
						total += Double.parseDouble(value);
					}
				}
			}
		}
		requestListData();
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup mainRoot) {
		View.inflate(context, R.layout.repurchase_add_entrust_activity, getMainLayout());
	}

	protected void inputFinish() {
		// With no list response there are no rows to price, so the page closes without setting a
		// result.
		if (mTradeQuery == null) {
			finish();
			return;
		}

		if (RepurchaseNormalEntrustPage.editValues != null) {
			Iterator it = RepurchaseNormalEntrustPage.editValues.entrySet().iterator();
			total = 0;
			while (it.hasNext()) {
				Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) it.next();
				int key = entry.getKey();
				String value = entry.getValue();

				if (!CommonUtils.isEmptyText(value)) {
					// The first non-numeric entry stops the method, leaving the page open with no
					// result set.
					if (!CommonUtils.isDouble(value)) {
						CommonUtils.showToast("输入格式错误，请检查");
						return;
					}
					// Moves the response cursor to the entry's row so getStringValue reads that
					// row's last_price.
					mTradeQuery.setRowIndex(key);
					// When the row has a price, the amount is weighted by it: value 100 at
					// last_price 12.5 adds 1250. A price of zero or less adds nothing, and a row
					// with no price adds the plain value.
					if (mTradeQuery.getStringValue("last_price").length() > 0) {
						if (!CommonUtils.isEmptyText(value) && Double.parseDouble(value) > 0
								&& Double.parseDouble(mTradeQuery.getStringValue("last_price")) > 0) {
							total += Double.parseDouble(value) * Double.parseDouble(mTradeQuery.getStringValue("last_price"));
						}
					} else {
						if (!CommonUtils.isEmptyText(value) && Double.parseDouble(value) > 0) {
							total += Double.parseDouble(value);
						}
					}
				}
			}
		}
		Intent intent = new Intent();
		intent.putExtra("total", String.valueOf(total));
		// RepurchaseNormalEntrustPage.onActivityResult checks for result code 0 on request 300;
		// the total goes as a String and is parsed there.
		setResult(0, intent);
		finish();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "选择可质押股票";
	}

	@Override
	protected void loadData() {
	}

	/** The picker is opened by its class, with no list delegate (page_class_name) to build. */
	@Override
	protected void initBusiness() {
	}

	protected void requestListData() {
		if (getIntent() != null) {
			srp_kind_days = getIntent().getStringExtra("srp_kind_days");
			srp_kind = getIntent().getStringExtra("srp_kind");
			srp_kind_code = getIntent().getStringExtra("srp_kind_code");
		}
		// Set before sending so that handleEvent can recognise the reply.
		queryFunc = 28537;
		showProgressDialog();

		ExchangeTypeOnlyRequest mConfigPacket = new ExchangeTypeOnlyRequest();
		mConfigPacket.setStringValue("srp_kind_days", srp_kind_days);
		mConfigPacket.setStringValue("srp_kind", srp_kind);
		mConfigPacket.setStringValue("srp_kind_code", srp_kind_code);

		MacsRequests.sendBusinessWith(mConfigPacket, mHandler, true);
	}

	@Override
	protected void handleEvent(INetworkEvent event) {
		if (event.getFunctionId() == queryFunc) {
			mTradeQuery = new CodeQueryResponse(event.getMessageBody());
			fillList(mTradeQuery);
		} else {
			handleOtherEvent(event);
		}
	}

	@Override
	protected void fillList(CodeQueryResponse tradeQuery) {
		mTradeQuery = tradeQuery;
		// Shared statically so the entrust page can read stock fields by row index for the keys in
		// editValues.
		RepurchaseNormalEntrustPage.tradeQuery = tradeQuery;
		if (mTradeQuery != null) {
			String[] titles = getTitles();
			mTitleTextViews[0].setText(titles[0]);
			mTitleTextViews[1].setText(titles[1]);
			mTitleTextViews[2].setText(titles[2]);
			setListAdapter();

		}
	}

	protected String[] getTitles() {
		String[] titles = new String[] { "名称", "可融资金额/质押数", "申请金额" };// 证券名称：证券可融资金额
		return titles;
	}

	protected void setListAdapter() {
		createAdapter();
		// Hands earlier amounts to the adapter so rows show what was typed before.
		if (RepurchaseNormalEntrustPage.editValues != null)
			listAdapter.setEditValues(RepurchaseNormalEntrustPage.editValues);
		listAdapter.setScrollView(scrollView);
		listAdapter.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTradeListItemDetailWindow == null)
					mTradeListItemDetailWindow = new TradeListItemDetailWindow(RepurchaseNormalAddActivity.this);
				if (CommonUtils.isEmptyText(getCustomeTitle())) {
					mTradeListItemDetailWindow.setTitle(R.string.trade_query_detail_title);
				} else {
					mTradeListItemDetailWindow.setTitle(getCustomeTitle() + "详情");
				}
				// The row index comes from the clicked view's tag, which must be an Integer.
				mTradeListItemDetailWindow.setData(mTradeQuery, (Integer) v.getTag());
				mTradeListItemDetailWindow.show();
			}
		});
		tradeListView.setAdapter(listAdapter);
		listAdapter.setEditAdapterChanged(new TradeEditAdapter.onEditAdapterChanged() {

			@Override
			public void onTextChange(HashMap<Integer, String> editValues) {

				// Adapter edits replace the shared map, so inputFinish and the entrust page read
				// the current entries.
				RepurchaseNormalEntrustPage.editValues = editValues;
				if (RepurchaseNormalEntrustPage.editValues != null) {
					Iterator it = RepurchaseNormalEntrustPage.editValues.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) it.next();
						@SuppressWarnings("unused")
						int key = entry.getKey();
						String value = entry.getValue();
						if (!CommonUtils.isEmptyText(value)) {
							if (CommonUtils.isDouble(value)) {
								if (Double.parseDouble(value) > 0) {
									total += Double.parseDouble(value);
								}
							} else {
								return;
							}
						}
					}
				}
			}
		});
		listAdapter.setList(mTradeQuery, null);
		listAdapter.notifyDataSetChanged();
	}

	protected void createAdapter() {
		// Always a TradeEditRzAdapter, which the casts below rely on; srp_kind was set in
		// requestListData before any reply can reach here.
		listAdapter = new TradeEditRzAdapter(this);
		((TradeEditRzAdapter) listAdapter).setType(srp_kind);
		if (getIntent() != null) {
			((TradeEditRzAdapter) listAdapter).setExchangetype(getIntent().getStringExtra("exchange_type"));
			((TradeEditRzAdapter) listAdapter).setEntrustdate(getIntent().getStringExtra("entrust_date"));
			((TradeEditRzAdapter) listAdapter).setDateback(getIntent().getStringExtra("dateback"));
			((TradeEditRzAdapter) listAdapter).setFunderno(getIntent().getStringExtra("funderno"));
			((TradeEditRzAdapter) listAdapter).setSrpkindcode(srp_kind_code);
		}
	}

	@Override
	public void onHeaderClick(String tag) {
		// Back from the header throws away every entered amount by clearing the shared map; the OK
		// path keeps them.
		if (tag.equals("head_btn_back")) {
			exit();
			RepurchaseNormalEntrustPage.editValues = null;
		} else {
			super.onHeaderClick(tag);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// listAdapter stays null when no list reply arrived, hence the check.
		if (listAdapter != null)
			listAdapter.closeSoftKeyBoardForEditText();
	}

}
