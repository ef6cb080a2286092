/*
 * Lists new shares that are issued but not yet listed, all from one paged request. sendPacket asks
 * for up to 200 rows through the shared listener. realParseData turns each row into cells in
 * datas: name, market-prefixed code, issue price, online lot rate and listing date. The raw row
 * array is kept in jsonArray, so tapping a row can pass that row's JSON to the detail page.
 */
package com.wellebex.trade.general.ipo.views;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.network.center.HttpManager2;
import com.wellebex.common.network.center.RawResponse;
import com.wellebex.common.utils.ActionRecorder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.fragment.IPOCalendarFragment;
import com.wellebex.winner.business.paging.PagedRequest;
import com.wellebex.winner.trade.constants.TradeActions;
import com.wellebex.winner.trade.biz.query.view.CellText;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.text.DecimalFormat;

public class FutureSXCalendarListView extends FutureCalendarListView {

	/**
	 * Compared with each row's secu_market to decide whether the code gets a 沪 or 深 prefix.
	 */
	private final String secu_market_sh = "83";
	private final String secu_market_sz = "90";
	/**
	 * Rows from the latest parse; onItem indexes this array by list position, so positions must
	 * match the order in which rows were added to datas.
	 */
	private JSONArray jsonArray;

	public FutureSXCalendarListView(Context context) {
		super(context);
	}

	public FutureSXCalendarListView(Context context, IPOCalendarFragment fragment) {
		super(context, fragment);
		// Fixed to 1, replacing the value the parent constructor read from the intent.
		pageDataType = 1;
		newStockType = "issued_not_listed";// 中签新股
		showPurchase = false;
		showCode = true;
		titles = new String[] { "名称", "代码", "发行价", null, "中签率", null, "上市时间", null, };
	}

	@Override
	protected void initData() {
		super.initData();
		mAdapter.setOnItemMenuClickListener(new OnItemMenuClickListener() {
			@Override
			public void onItemMenu(TitleListViewAdapter adapterView, MenuItem view, int position, int menuItem) {
			}

			@Override
			public void onItem(int position) {
				Intent intent = new Intent();
				try {
					// Any exception, such as a tap before the first response while jsonArray is
					// still null, is logged and no page opens.
					intent.putExtra("detail", jsonArray.getJSONObject(position).toString());
					ActionRecorder.save(getContext(), TradeActions.IPO_CALENDAR_ITEM, 1);
					TradeActivityRouter.open(getContext(), "1-94-1", intent);
				} catch (Exception e) {
					LogUtils2.error("HSEXCEPTION", e.getMessage());
				}
			}
		});
	}

	@Override
	protected void realParseData(RawResponse response) throws JSONException {
		PagedRequest pagedRequest = new PagedRequest(response);
		JSONArray dataArray = pagedRequest.getResponse().getJSONArray("data");
		// Same nesting as the listed-stock response: rows are under the first property of the
		// first data element, and an empty data array throws JSONException.
		JSONObject dataJsonObject = dataArray.getJSONObject(0);
		jsonArray = dataJsonObject.getJSONArray(dataJsonObject.names().getString(0));
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			QueryItem queryItem = new QueryItem();
			queryItem.setPrimaryBiz(new CellText(jsonObject.getString("prod_name")));
			StringBuilder sb = new StringBuilder();
			String secu_market = jsonObject.getString("secu_market");
			// A secu_market equal to the first constant puts 沪 before prod_code, the second puts
			// 深, and any other market shows the bare code.
			if (secu_market_sh.equals(secu_market)) {
				sb.append("沪").append(jsonObject.getString("prod_code"));
			} else if (secu_market_sz.equals(secu_market)) {
				sb.append("深").append(jsonObject.getString("prod_code"));
			} else {
				sb.append(jsonObject.getString("prod_code"));
			}
			queryItem.setSecondaryBiz(new CellText(sb.toString()));
			String price = jsonObject.getString("issue_price");
			try {
				// A price that does not parse shows "- -"; the cell is drawn with the _f24957
				// color resource.
				price = df.format(Double.valueOf(price));
			} catch (Exception e) {
				price = "- -";
			}
			queryItem.setThirdBiz(new CellText(price, getResources().getColor(R.color._f24957)));

			queryItem.setFourthBiz(null);

			String lot = jsonObject.getString("lot_rate_online");
			try {
				// This local four-decimal formatter shadows the shared two-decimal one. The rate
				// is treated as a fraction, so "0.0003" shows as "0.0300%".
				DecimalFormat df = new DecimalFormat("#0.0000");
				lot = df.format((Float.valueOf(lot) * 100)) + "%";
			} catch (Exception e) {
				lot = "- -";
			}
			queryItem.setFifthBiz(new CellText(lot));
			queryItem.setSixthBiz(null);

			// lot is reused for the listing date: an empty date shows "-\t-", and any other date
			// is cut to yyyy-MM-dd.
			if (CommonUtils.isEmptyText(jsonObject.getString("listed_date")))
				lot = "-\t-";
			else
				lot = TradeUtils.reformatDate(jsonObject.getString("listed_date"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			queryItem.setSeventhBiz(new CellText(lot));
			queryItem.setEighthBiz(null);
			datas.add(queryItem);
		}
	}

	@Override
	protected void sendPacket() {
		PagedRequest pagedRequest = new PagedRequest("info/v2/query/new_share/issued_not_listed");
		pagedRequest.setPageCount("200");
		HttpManager2.getInstance().send(pagedRequest, listener);
	}
}
