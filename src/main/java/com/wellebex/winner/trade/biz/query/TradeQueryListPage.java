/*
 * Tab page listing query entries. setBusiness takes the entry list and marks it pending, onResume
 * builds a new adapter only while something is pending, and a tap sends the entry's type code to
 * its screen with extras. onCreate must run before onResume because it finds the list view.
 */
package com.wellebex.winner.trade.biz.query;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.model.TypeName;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.List;

public class TradeQueryListPage extends TabPage {
	private List<TypeName> items;
	private ListView listView;
	private TradeQueryListBusiness mQueryListBiz;
	private boolean isUpdate;

	public TradeQueryListPage(Context context) {
		super(context);
	}

	public TradeQueryListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onCreate() {
		inflate(getContext(), R.layout.trade_query_listview, this);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(listener);
	}

	@Override
	protected void onResume() {
		// isUpdate is cleared after rebuilding, so later resumes keep the existing adapter.
		if (isUpdate) {
			TradeQueryAdapter adapter = new TradeQueryAdapter(getContext());
			adapter.setItems(items);
			listView.setAdapter(adapter);
			isUpdate = false;
		}
	}

	public void setBusiness(TradeQueryListBusiness biz) {
		mQueryListBiz = biz;
		// A null business leaves the previous items and pending flag unchanged.
		if (mQueryListBiz != null) {
			isUpdate = true;
			items = mQueryListBiz.getGroupItems();
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			// index maps straight into items, the same list handed to the adapter.
			TypeName name = items.get(index);
			final String type = name.getType();
			Intent intent = new Intent();
			StatisticsHelper.trackFunctionOpen(getContext(), type);
			// 1-21-9-5-4 adds query_flag, 1-21-4-17 and 1-21-4-18 set PurchaseRedeemFlag true or
			// false, and 1-21-4-17-1 sets RengouFlag. A non-empty url is also passed on.
			if ("1-21-9-5-4".equals(type)) {
				intent.putExtra("query_flag", "query_type");
			}
			if (type.equals("1-21-4-17")) {
				intent.putExtra("PurchaseRedeemFlag", true);
			} else if (type.equals("1-21-4-18")) {
				intent.putExtra("PurchaseRedeemFlag", false);
			} else if (type.equals("1-21-4-17-1")) {
				intent.putExtra("RengouFlag", true);
			}
			if (name.getUrl() != null && !name.getUrl().equals("")) {
				intent.putExtra("url", name.getUrl());
			}

			// With broker variant 12, 1-21-4-3 opens page 1-21-4 with is_buy true and index 0, and
			// 1-21-4-4 with is_buy false and index 1. Every other case goes through
			// TradeActivityRouter with the entry name as title_name.
			if (CommonUtils.isBrokerVariant12() && ("1-21-4-3".equals(type) || "1-21-4-4".equals(type))) {
				intent.putExtra("tradeType", 1);
				if ("1-21-4-3".equals(type)) {
					intent.putExtra("is_buy", true);
					intent.putExtra("index", 0);
				} else if ("1-21-4-4".equals(type)) {
					intent.putExtra("is_buy", false);
					intent.putExtra("index", 1);
				}
				PageNavigator.forward(getContext(), "1-21-4", intent);
			} else {
				intent.putExtra("title_name", name.getName());
				TradeActivityRouter.open(getContext(), type, intent);
			}
		}
	};

}
