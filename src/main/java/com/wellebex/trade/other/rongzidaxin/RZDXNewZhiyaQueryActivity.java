/*
 * Lists pledge-contract rows for function 7787. loadData sends a QueryModeRequest, and
 * handleMessageData parses the reply. If the reply carries an error, it shows that error;
 * otherwise it filters rows by funder_type according to the "type" intent extra and hands the rest
 * to the list. The type and the title are read from the starting intent in onWellebexInitPage,
 * before the reply is handled.
 */
package com.wellebex.trade.other.rongzidaxin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.srp.QueryModeRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 新的质押合约查询
 *
 */
public class RZDXNewZhiyaQueryActivity extends AbstractTradeListActivity {
	
    /**
     * Replaced in onWellebexInitPage by the "type" intent extra. Any value other than "1" or "2"
     * leaves every row in place.
     */
    private String type = "1";// 1-只保留 funder_type 为 01 的记录 2-去掉 funder_type 为 01 的记录
	
	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 7787;
		this.type = this.getIntent().getStringExtra("type");
		mTitleResId = this.getIntent().getStringExtra("fromActivity");
	}
	
	/**
	 * 请求数据
	 * @return
	 */
	@Override
	protected boolean loadData() {
		this.showProgressDialog();
		QueryModeRequest request = new QueryModeRequest();
		request.setStringValue("srp_kind", "!");
		MacsRequests.sendBusinessWith(request, mHandler, true) ;
		
		return true;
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
			// An error is any non-empty error number other than "0". Its text is shown, or
			// mTosatMessage when the server gave none, and the list is not updated.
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
						if (!tradeQuery.getStringValue("funder_type").equals("01")) {
							// After deleting row i the next row moves into slot i, so i is stepped
							// back to recheck it. With rows [01, 02, 01] and type "1", the 02 at
							// i=1 is deleted, i becomes 0, and the loop goes on at 1 with the last
							// 01.
							tradeQuery.deleteRow(i);
							i--;
						}
					} else if (type.equals("2")) {
						if (tradeQuery.getStringValue("funder_type").equals("01")) {
							tradeQuery.deleteRow(i);
							i--;
						}
					}
				}
				
				setDefaultDataSet(tradeQuery);
				// The empty-list toast only appears when mTosatMessage is non-empty; this class
				// does not set it itself.
				if (tradeQuery.getRowCount() == 0 && !CommonUtils.isEmptyText(mTosatMessage)) {
					CommonUtils.showToast(mTosatMessage);
				}
			}
		}
	}
	
}
