/*
 * Tab page that lists query entries from a TradeQueryListBusiness and opens the matching screen on
 * tap. setBusiness stores the item list and raises isUpdate. The next onResume builds a fresh
 * TradeQueryAdapter from those items and clears the flag, so the list is rebuilt once per new
 * business rather than on every resume. A tap turns the item's type code into an Intent with flag
 * extras and hands it to TradeActivityRouter.
 */
package com.wellebex.winner.kcb.page;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.query.TradeQueryAdapter;
import com.wellebex.winner.trade.biz.query.TradeQueryListBusiness;
import com.wellebex.winner.trade.model.TypeName;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.List;

/**
 * 交易中查询列表的Page.
 * 
 */
public class KcbQueryPage extends TabPage {
	private ListView listView;
	private TradeQueryListBusiness mQueryListBiz;
	/**
	 * Set by setBusiness and cleared by onResume once the adapter has been rebuilt.
	 */
	private boolean isUpdate;
	private List<TypeName> items;

	@Override
	public void onCreate() {
		inflate(getContext(), R.layout.trade_query_listview, this);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(listener);
	}

	@Override
	protected void onResume() {
		if (isUpdate) {
			TradeQueryAdapter adapter = new TradeQueryAdapter(getContext());
			adapter.setItems(items);
			listView.setAdapter(adapter);
			isUpdate = false;
		}
	};

	/**
	 * 列表单击监听事件
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Reads items directly, so a click relies on setBusiness having supplied the same list
			// the adapter was built from.
			TypeName item = items.get(position);
			String entrance = item.getType();
			Intent intent = new Intent();
			StatisticsHelper.trackFunctionOpen(getContext(), entrance);
			if ("1-21-9-5-4".equals(entrance)) {
				intent.putExtra("query_flag", "query_type");
			}

			// Each branch matches the whole code, so "1-21-4-17-1" does not take the "1-21-4-17"
			// branch; at most one of these three extras is added.
			if (entrance.equals("1-21-4-17")) {
				intent.putExtra(
						"PurchaseRedeemFlag", true);
			} else if (entrance.equals("1-21-4-18")) {
				intent.putExtra(
						"PurchaseRedeemFlag", false);
			} else if (entrance.equals("1-21-4-17-1")) {
				intent.putExtra(
						"RengouFlag", true);
			}
			// A null or empty URL is left out of the intent; the title is always passed.
			if (item.getUrl() != null && !item.getUrl().equals("")) {
				intent.putExtra("url", item.getUrl());
			}
			intent.putExtra("title_name", item.getName());

			TradeActivityRouter.open(getContext(), entrance, intent);

		}
	};

	public KcbQueryPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KcbQueryPage(Context context) {
		super(context);
	}

	public void setBusiness(TradeQueryListBusiness queryBusiness) {
		this.mQueryListBiz = queryBusiness;
		// A null business leaves the previous items and the update flag as they were.
		if (this.mQueryListBiz != null) {
			isUpdate = true;
			items = this.mQueryListBiz.getGroupItems();
		}
	}

}
