/*
 * Shows the listing-performance calendar: new shares from the last 90 days with profit per winning
 * lot, consecutive limit-up days and listing date. It overrides initData, sendPacket and
 * parsePacket of its parent view and uses that parent's list, adapter field, listener, titles and
 * data list. The response's data array is kept so that a tapped row's position can look up its
 * security code. That code is sent as a stock-info query, and the handler opens the quote page for
 * the stock the query returns.
 */
package com.wellebex.trade.general.ipo.views;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.center.HttpManager2;
import com.wellebex.common.network.center.RawResponse;
import com.wellebex.common.utils.ActionRecorder;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.PreferenceUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.fragment.IPOCalendarFragment;
import com.wellebex.winner.business.paging.PagedRequest;
import com.wellebex.winner.trade.constants.TradeConstants;
import com.wellebex.winner.trade.biz.query.view.CellText;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.request.TradeRequests;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日历-上市表现
 */

public class MarketPerformCalendarListView extends IPOTodayCalendarListView {

	/**
	 * Today's date as yyyy-MM-dd, taken from the stored server time and used to flag rows listing
	 * today.
	 */
	private String currentDate;
	/**
	 * Kept after parsing so a tapped position maps back to its row, since datas is built in the
	 * same order.
	 */
	private JSONArray dataArray;

	public MarketPerformCalendarListView(Context context){
		super(context);
	}

	/**
	 * Only this constructor sets the column setup; the single-argument one keeps the parent's
	 * values.
	 */
	public MarketPerformCalendarListView(Context context, IPOCalendarFragment fragment) {
		super(context);
		pageDataType = 1;
		showPurchase = false;
		showCode = true;
		// Eight slots, one per cell each row fills, with null where a column has no title.
		titles = new String[] { "名称", "代码", "每中1签获利", null, "连续涨停", null ,"上市时间" , null };
	}
	@Override
	protected void initData() {
		// The stored server time in milliseconds is used, falling back to the device clock when
		// none is saved.
		long localTime = Long.valueOf(PreferenceUtils.getInstance(context)
				.getString("sp_macs_server_time", String.valueOf(System.currentTimeMillis())));
		Date date = new Date(localTime);
		currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);

		mAdapter = new TitleListViewAdapter(getContext());
		mAdapter.setOnItemMenuClickListener(new OnItemMenuClickListener() {

			@Override
			public void onItemMenu(TitleListViewAdapter adapter, MenuItem item, int itemPosition, int menuPosition) {
				// 暂时没有按钮
			}

			@Override
			public void onItem(int position) {
				// 跳转到行情的股票报价界面
				try {
					String longCode = dataArray.getJSONObject(position).getString("secu_code");
					// Drops the three-character market suffix, for example "600000.SS" becomes
					// "600000".
					String code = longCode.substring(0, longCode.length() - 3);
					TradeRequests.queryStockInfo(handler, 0, code);
				} catch (Exception e) {
					LogUtils2.error("HSEXCEPTION", e.getMessage());
				}
			}
		});
		mAdapter.setTitle(new ColumnTitles(titles));
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void parsePacket(RawResponse response) {
		PagedRequest request = new PagedRequest(response);
		// A new list per response, so each response replaces the rows shown before.
		datas = new ArrayList<>();
		JSONObject body = request.getResponse();
		try {
			dataArray = body.getJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject d = dataArray.getJSONObject(i);
				QueryItem qItem = new QueryItem();
				CellText cText = new CellText(d.getString("secu_abbr"), getResources().getColor(R.color._454545));
				qItem.setPrimaryBiz(cText);
				String code = d.getString("secu_code");
				// 截取长度按加前缀前的代码计算，去掉市场后缀
				if (code != null && code.endsWith(".SZ")) {
					// The length is taken before the prefix is added, so two characters are cut:
					// "000001.SZ" has length 9, "深000001.SZ" cut to 7 characters gives "深000001".
					code = ("深" + code).substring(0, code.length()-2);
				} else if (code != null && code.endsWith(".SS")) {
					code = ("沪" + code).substring(0, code.length()-2);
				}
				cText = new CellText(code, getResources().getColor(R.color._999999));
				qItem.setSecondaryBiz(cText);
				cText = new CellText(d.getString("each_sign_profit"), getResources().getColor(R.color._f24957));
				qItem.setThirdBiz(cText);
				qItem.setFourthBiz(null);
				cText = new CellText("未开板", getResources().getColor(R.color._999999));
				// The "未开板" label is shown only when open_flag is "2"; otherwise the sixth cell
				// stays empty.
				if (!"2".equals(d.getString("open_flag"))) {
					cText = null;
				}
				qItem.setSixthBiz(cText);
				String listDate = d.getString("list_date");
				// A row whose list_date matches the end of today's date shows "今日上市" instead of
				// the day count and also clears the sixth cell.
				if (currentDate != null && currentDate.endsWith(listDate)) {
					cText = new CellText("今日上市", getResources().getColor(R.color._454545));
					qItem.setSixthBiz(null);
				} else {
					cText = new CellText(d.getString("continu_open_num") + "天", getResources().getColor(R.color._454545));
				}
				qItem.setFifthBiz(cText);
				cText = new CellText(listDate, getResources().getColor(R.color._454545));
				qItem.setSeventhBiz(cText);
				qItem.setEighthBiz(null);
				datas.add(qItem);
			}
			final List<QueryItem> items = datas;
			// The items are set and the change notice is sent through the handler, on the UI thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					mAdapter.setItems(items);
					mAdapter.notifyDataSetChanged();
				}
			});
		} catch (JSONException e) {
			// One malformed row drops the whole response, and the adapter keeps its earlier items.
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
	}

	@Override
	protected void sendPacket() {
		PagedRequest packet = new PagedRequest("info/v3/new_share_performance");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// The start date is 90 days before today, formatted as yyyyMMdd.
		Calendar SevenDaysAgo = Calendar.getInstance();
		SevenDaysAgo.add(Calendar.DAY_OF_MONTH, -90);
		packet.setStartDate(formatter.format(new Date(SevenDaysAgo.getTimeInMillis())));
		packet.setPageCount("100");
		HttpManager2.getInstance().send(packet, listener);
	}

	/**
	 * 股票详情--查询
	 */
	private HsHandler handler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof INetworkEvent) {
				INetworkEvent networkEvent = (INetworkEvent) msg.obj;
				switch (networkEvent.getFunctionId()) {
				case 200:

					final StockInfoQuery request = new StockInfoQuery(networkEvent.getMessageBody());

					// A result with no rows shows a toast and opens nothing.
					if (request.getRowCount() == 0) {
						CommonUtils.showToast("无此代码");
						return;
					}
					if (request.getRowCount() < 1 || 0 >= request.getRowCount())
						return;
					request.setType(0);

					String code = request.getStringValue("stock_code");
					int market = (int) request.getStockType();

					// The returned code and market type together identify the stock passed to the
					// quote page.
					CodeInfo codeInfo = new CodeInfo(code, market);
					final Stock stock = new Stock(codeInfo);

					// Navigation is posted to this handler's queue instead of running inside
					// message handling.
					post(new Runnable() {
						@Override
						public void run() {
							AppConfigManager.getInstance().setStockList(null);
							Intent intent = new Intent();
							intent.putExtra("stock_key", stock);
							PageNavigator.forward(getContext(), "1-6", intent);// 跳轉到股票
							ActionRecorder.save(getContext(), TradeConstants.IPO_CALENDAR_ACTION, 1);
						}
					});

					break;
				}
			}
		}

		@Override
		public void errorResult() {
		}
	};

}
