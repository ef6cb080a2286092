/*
 * Shows margin positions as a list. loadData queries positions. onWellebexInitPage hides the asset
 * panel, sets the empty-list message and binds three header views into titles. When the
 * trade_hold_to_histroy_deal parameter is "1" and a detail window exists, a row click gives that
 * window an intent that searches historical deals for the clicked stock code.
 */
package com.wellebex.trade.general.securitiesmargin;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.item.DataSetTableView;
import com.wellebex.winner.trade.views.item.SixInfoViewIncome;

/**
 * 持仓
 */
public class StocksActivity extends TradeListActivity<SixInfoViewIncome> {

	@Override
	protected boolean loadData() {
		// Shows progress, then sends the position query; the reply goes to the inherited mHandler.
		showProgressDialog();
		TradeRequests.queryPosition(mHandler, null, true);
		return true;
	}

	@Override
    protected void onSetContentView(Context context, ViewGroup mainView) {
        View.inflate(context, R.layout.trade_stock_chicang_activity, getMainLayout());
    }

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 403;
		mTosatMessage = "当前您没有持仓！";
		// Hides the asset summary view that the layout contains.
		findViewById(R.id.trade_zichan_view).setVisibility(View.GONE);
		getListView().setOnCreateContextMenuListener(this);
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		mTitleResId = "1-21-9-1-7";
		// Fills slots 0 to 2 of the inherited titles array with the left, center and right header
		// views.
		titles[0] = (TextView) findViewById(R.id.leftview);
		titles[1] = (TextView) findViewById(R.id.centerview);
		titles[2] = (TextView) findViewById(R.id.rightview);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		//如果参数'trade_hold_to_histroy_deal'配置为1，说明支持持仓的跳转到历史成交明细查询
		String histroy_deal_config = AppConfigManager.getInstance().getParamConfig()
				.getString("trade_hold_to_histroy_deal");
		// The search intent is attached only when the parameter is exactly "1" and a detail window
		// exists; otherwise only the inherited click handling runs.
		if(histroy_deal_config.equals("1") && mTradeListItemDetailWindow != null){
			DataSetTableView curSelectView = (DataSetTableView) v;
			CodeQueryResponse resp = (CodeQueryResponse) curSelectView.getDataSet();
			// The row view holds the whole dataset, so the cursor is moved to the clicked position
			// before stock_code is read.
			resp.setRowIndex(position);
			
			// The name and id select the historical deal detail query, and search_code limits it
			// to this row's stock.
			Intent intent = new Intent();
			intent.putExtra("search_fuction_name", "历史成交明细");
        	intent.putExtra("search_id", "1-21-9-1-11");
			intent.putExtra("search_code", resp.getStringValue("stock_code"));
			mTradeListItemDetailWindow.setSearchIntent(intent);
		}
	}
	
}
