/*
 * Shows entrust rows in two steps. loadData sends a session request whose reply arrives as
 * function 401, then handleMessageData sends a second query whose reply arrives as 107. Only rows
 * of the first reply whose stock_code also appears in the second are kept. The first reply is held
 * in entrustTradeQuery until the second arrives, and funcId is moved from 401 to 107 between the
 * steps.
 */
package com.wellebex.trade.other.rongzidaxin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade.margin.LastPriceQuery;
import com.wellebex.armo.sdk.common.busi.trade2.SessionAuthRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.adapter.DataSetTableAdapter;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.item.SixInfoViewBsName;
import com.wellebex.winner.trade.views.item.SixTradeButtonView;

/**
 * 融资大信 委托查询
 */
public class RZDXNewEntrustQueryActivity extends AbstractTradeListActivity {
	private String type = "1";
	
	/**
	 * Holds the first reply until the second arrives; it stays null if the 401 step has not
	 * completed.
	 */
	private CodeQueryResponse entrustTradeQuery = null;
	private CodeQueryResponse newTradeQuery = null;
	
	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context,
				R.layout.trade_stocklist_activity,
				getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 401;
		type = getIntent().getStringExtra("type");
		mTitleResId = getIntent().getStringExtra("fromActivity");
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		MacsRequests.sendBusinessWith(new SessionAuthRequest(), mHandler , true);
		return true;
	}
	
	@Override
	protected void handleMessageData(byte[] data,int functionId) {
		if(functionId == 401){
			entrustTradeQuery = new CodeQueryResponse(data);
			entrustTradeQuery.setFunctionId(functionId);
			if (!CommonUtils.isEmptyText(entrustTradeQuery.getErrorNo())
					&& !"0".equals(entrustTradeQuery.getErrorNo())) {
				if (!TextUtils.isEmpty(entrustTradeQuery.getErrorInfo())) {
					CommonUtils.showToast(entrustTradeQuery.getErrorInfo());
				} else {
					CommonUtils.showToast(mTosatMessage);
				}
				// An error in the first reply stops the chain, so the second query is never sent.
				return;
			}
			
			// funcId is updated before the second request so it matches the id of the next reply
			// handled below.
			funcId = 107;
			MacsRequests.sendBusinessWith(new LastPriceQuery(), mHandler, true);
		}
		if(functionId == 107){
			newTradeQuery = new CodeQueryResponse(data);
			newTradeQuery.setFunctionId(functionId);
			// A 107 reply that arrives without a stored first reply is dropped.
			if (entrustTradeQuery == null || newTradeQuery == null) {
				return;
			}
			
			// The second reply's error fields are checked here.
			if (!CommonUtils.isEmptyText(newTradeQuery.getErrorNo())
					&& !"0".equals(newTradeQuery.getErrorNo())) {
				if (!TextUtils.isEmpty(newTradeQuery.getErrorInfo())) {
					CommonUtils.showToast(newTradeQuery.getErrorInfo());
				} else {
				   	CommonUtils.showToast(mTosatMessage);
				}
			} else {
				// 只保留在第二次查询结果中也出现的证券代码
				int i = 0;
				while (i < entrustTradeQuery.getRowCount()) {
					entrustTradeQuery.setRowIndex(i);
					// Finding a match breaks out of the labelled block and skips the deletion.
					// Falling through deletes the row, and i-- re-reads the same index. For
					// example, first-reply codes [A, B] and second-reply codes [B]: A is not found
					// and is deleted, i returns to 0, which now holds B, and B is found and kept.
					matched:{
						String stockCode=entrustTradeQuery.getStringValue("stock_code");
						int j=0;
						while(j<newTradeQuery.getRowCount()){
							newTradeQuery.setRowIndex(j);
							if(stockCode.equals(newTradeQuery.getStringValue("stock_code"))){
								break matched;
							}
							j++;
						}
						entrustTradeQuery.deleteRow(i--);
					}
					i++;
				}
				setDefaultDataSet(entrustTradeQuery);
				if (entrustTradeQuery.getRowCount() == 0
						&& !CommonUtils.isEmptyText(mTosatMessage)) {
					CommonUtils.showToast(mTosatMessage);
				}
			}
		}
	}

	@Override
	protected void setDefaultDataSet(CodeQueryResponse tradequery) {
		// Titles always come from entrustTradeQuery, whatever dataset is passed in.
		setListTitles(entrustTradeQuery);
		// mShowButton selects a row view with a button, the listener and the button name;
		// otherwise rows are shown as information only.
		if (mShowButton) {
			DataSetTableAdapter adapter = new DataSetTableAdapter<SixTradeButtonView>(
					getApplicationContext(), SixTradeButtonView.class);
			adapter.setDatas(tradequery, getListener(), getButtonName());
			setListAdapter(adapter);
		} else {
			DataSetTableAdapter adapter = new DataSetTableAdapter<SixInfoViewBsName>(
					getApplicationContext(), SixInfoViewBsName.class);
			adapter.setDatas(tradequery);
			setListAdapter(adapter);
		}
	}
}
