/*
 * Lists history records for a date range, grouped by entrust date and filtered by funder_type
 * according to the "type" intent extra. onWellebexInitPage reads the extras and sets up grouping.
 * loadSearchData sends the date-range request, and handleMessageData parses the reply, deletes the
 * rows that do not match and passes the rest to setDefaultDataSet.
 */
package com.wellebex.trade.other.rongzidaxin;


import com.wellebex.common.network.MacsRequests;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.srp.DateRangeRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.adapter.GroupedAdapter;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 融资大信 历史查询
 */
public class RZDXHistoryQueryActivity extends TradeWithDateActivity {
	
	// 1:只保留 funder_type 为 01 的记录
	// 2:去掉 funder_type 为 01 的记录
	private String type = "1";

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// The extra replaces the default "1". A value other than "1" or "2" leaves every row in
		// place.
		type = getIntent().getStringExtra("type");
		mTitleResId = getIntent().getStringExtra("fromActivity");
		funcId = 7757;

		if (!isShowDataSelectView()) {
			setDataSelectInvisiable();
		}

		// With no group field name, grouping comes from the callback below, which keys each row by
		// its entrust_date value.
		mGroupField = null;
		onGroupHelper = new GroupedAdapter.OnGroup() {
			@Override
			public String getGroupField(DatasetBizPacket tradequery) {
				return tradequery.getStringValue("entrust_date");
			}
		};
	}

	private void setDataSelectInvisiable() {
		ViewGroup date_input = (ViewGroup) findViewById(R.id.date_input);
		date_input.setVisibility(View.GONE);
	}

	/**
	 * Always true, so the date input stays visible and both dates are always sent.
	 */
	private boolean isShowDataSelectView() {
		return true;
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		String start = startdateET.getText().toString();
		String end = enddateET.getText().toString();
		DateRangeRequest packet = new DateRangeRequest();
		if (isShowDataSelectView()) {
			packet.setBeginDate(start);
			packet.setEndDate(end);
		}
		// srp_kind 1 is sent with every history query.
		packet.setStringValue("srp_kind", "1");
		
		MacsRequests.sendBusinessWith(
				packet, mHandler, true);
		return true;
	}

	@Override
	protected void handleMessageData(byte[] message, int functionId) {
		tradeQuery = new CodeQueryResponse(message);
		tradeQuery.setFunctionId(functionId);

		if (tradeQuery == null || tradeQuery.getDataset() == null) {
			return;
		}
		if (!CommonUtils.isEmptyText(tradeQuery.getErrorNo())
				&& !"0".equals(tradeQuery.getErrorNo())) {
			if (!TextUtils.isEmpty(tradeQuery.getErrorInfo())) {
				CommonUtils.showToast(tradeQuery.getErrorInfo());
			} else {
			   	CommonUtils.showToast(mTosatMessage);
			}
		} else {

			int i = 0;
			// deleteRow shifts later rows up, so the i-- before i++ re-reads the same index. For
			// example, funder_type rows [01, 02, 01] with type 1: index 0 is kept; index 1 (02) is
			// deleted and i stays at 1, now holding the last 01, which is kept, leaving two rows.
			while (i < tradeQuery.getRowCount()) {
				tradeQuery.setRowIndex(i);
				if (type.equals("1")) {
					if (!"01".equals(tradeQuery.getStringValue("funder_type"))) {
						tradeQuery.deleteRow(i--);
					}
				} else if (type.equals("2")) {
					if ("01".equals(tradeQuery.getStringValue("funder_type"))) {
						tradeQuery.deleteRow(i--);
					}
				}
				
				i++;
			}

			setDefaultDataSet(tradeQuery);

			// The toast also covers a reply that had rows but lost all of them to the filter.
			if (tradeQuery.getRowCount() == 0
					&& !CommonUtils.isEmptyText(mTosatMessage)) {
				CommonUtils.showToast(mTosatMessage);
			}
		}

	}
}
