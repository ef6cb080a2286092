/*
 * Shows the contract list grouped by entrust_date, keeping or dropping rows by funder_no.
 * onWellebexInitPage reads the type and title from the intent, installs the grouping callback and
 * hides the date inputs. loadSearchData sends a contract query with query_range "!", and
 * handleMessageData filters the reply before handing it to the list.
 */
package com.wellebex.trade.other.rongzidaxin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.srp.ContractQueryRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.adapter.GroupedAdapter;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 合约查询
 *
 */
public class RZDXStockCurrentActivity extends TradeWithDateActivity {
	
	/**
	 * Set from the "type" intent extra. Any other value keeps every row.
	 */
	private String type = "1";//1-只保留 funder_no 为 1 的记录 2-去掉这些记录
	
	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 7786;
		this.type = this.getIntent().getStringExtra("type");
		mTitleResId = this.getIntent().getStringExtra("fromActivity");
		// mGroupField is cleared, and grouping is supplied by onGroupHelper, which keys each row
		// by its entrust_date.
		mGroupField = null;
		onGroupHelper = new GroupedAdapter.OnGroup() {
			@Override
			public String getGroupField(DatasetBizPacket tran) {
				return tran.getStringValue("entrust_date");
			}
		};
		
		// 不显示日期选择
		setDataSelectInvisiable();
	}
	
	/**
	 * 关闭日期选择
	 */
	private void setDataSelectInvisiable() {
		// The date_input group is looked up in the inflated layout and hidden; loadSearchData
		// sends no date range.
		ViewGroup dateSelectGroup = (ViewGroup)findViewById(R.id.date_input) ;
		dateSelectGroup.setVisibility(View.GONE);
	}
	
	/**
	 * 处理数据
	 * @param data
	 */
	@Override
	protected void handleMessageData(byte[] data, int functionID) {
		tradeQuery	= new CodeQueryResponse(data);
		tradeQuery.setFunctionId(functionID);
		if (tradeQuery != null && tradeQuery.getDataset() != null) {
			if (!CommonUtils.isEmptyText(tradeQuery.getErrorNo()) && !"0".equals(tradeQuery.getErrorNo())) {
				if (!TextUtils.isEmpty(tradeQuery.getErrorInfo())) {
					CommonUtils.showToast(tradeQuery.getErrorInfo());
				} else {
					CommonUtils.showToast(mTosatMessage);
				}
			} else {
				for (int i = 0; i < tradeQuery.getRowCount(); i++) {
					tradeQuery.setRowIndex(i);
					if (type.equals("1")) {
						// Comparing through "1".equals means a null funder_no does not throw. Such
						// a row is dropped for type "1" and kept for type "2".
						if (!"1".equals(tradeQuery.getStringValue("funder_no"))) {
							tradeQuery.deleteRow(i);
							// i is stepped back so that the row that moved into slot i is checked
							// too.
							i--;
						}
					} else if (type.equals("2")) {
						if ("1".equals(tradeQuery.getStringValue("funder_no"))) {
							tradeQuery.deleteRow(i);
							i--;
						}
					}
				}
				setDefaultDataSet(tradeQuery);
				// An empty filtered list shows mTosatMessage only when it is non-empty.
				if (tradeQuery.getRowCount() == 0 && !CommonUtils.isEmptyText(mTosatMessage)) {
					CommonUtils.showToast(mTosatMessage);
				}
			}
		}
	}
	
	@Override
	protected boolean loadSearchData() {
		this.showProgressDialog();
		ContractQueryRequest packet = new ContractQueryRequest();
		packet.setStringValue("query_range", "!");
		MacsRequests.sendBusinessWith(packet, mHandler, true);
		return true;
	}
}
