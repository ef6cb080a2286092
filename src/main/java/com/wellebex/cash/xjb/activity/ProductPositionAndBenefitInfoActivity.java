/*
 * Lists product positions and benefits. On setup it sets funcId to 7411 and sends a code query for
 * fund type "m" with request_num 10. When createAdapter gets the reply, it can remove rows whose
 * code is not in TradeUtils.getFinancialProducts(true), then binds the rest to a
 * DataSetTableAdapter.
 */
package com.wellebex.cash.xjb.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.cash.R;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.adapter.DataSetTableAdapter;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.item.SixInfoViewIncome;

public class ProductPositionAndBenefitInfoActivity extends TradeListActivity<SixInfoViewIncome> {

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.trade_list_six_info_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 7411;
		requestData();
	}

	/**
	 * 请求查询数据
	 */
	private void requestData() {
		showProgressDialog();
		CodeQueryResponse request = new CodeQueryResponse(103, 7411);
		request.setStringValue("ofund_type", "m");
		request.setStringValue("request_num", "10");
		MacsRequests.sendBusinessWith(request, mHandler, true);
	}

	public String[] filterCash() {
		return TradeUtils.getFinancialProducts(true);
	}

	@Override
	protected void createAdapter(CodeQueryResponse query) {
		// With no view class the default data set is used and no filtering happens.
		if (null == getViewClass()) {
			super.setDefaultDataSet(query);
		} else {
			if (CommonUtils.isCashFilterEnabled()) {
				String[] filterCash = filterCash();
				if (filterCash != null) {
					// For each row the code is compared with each filter entry; an empty code or a
					// match keeps the row, and reaching the last entry without a match deletes it.
					// i is decremented so that the row which moves into slot i is checked next;
					// with rows A,B and filter [B], A is deleted, i returns to 0, and B is kept.
					for (int i = 0; i < query.getRowCount(); i++) {
						query.setRowIndex(i);
						for (int j = 0; j < filterCash.length; j++) {
							String code;
							// Activity "1-21-17-2" matches on fund_code; every other activity id
							// matches on prod_code.
							if (getActivityId().equals("1-21-17-2")) {
								code = query.getStringValue("fund_code");
							} else {
								code = query.getStringValue("prod_code");
							}
							if (CommonUtils.isEmptyText(code) || code.equals(filterCash[j])) {
								break;
							}
							if (j == filterCash.length - 1) {
								query.deleteRow(i);
								i--;
							}
						}
					}
				}
			}
			DataSetTableAdapter<SixInfoViewIncome> adapter = new DataSetTableAdapter<SixInfoViewIncome>(this, getViewClass());
			adapter.setOperationTypeButtonName(operationTypeButtonName);
			// A check listener takes precedence; the click listener and button name are used only
			// when there is none.
			if (null != getCheckLinstener()) {
				adapter.setDatas(query, getCheckLinstener());
			} else {
				adapter.setDatas(query, getListener(), getButtonName());
			}
			setListAdapter(adapter);
		}
	}
}
