/*
 * Shows the user's fund holdings together with a total share count. On init it reads the page
 * extra into the static PAGE, which picks the title, then sends a fund info query whose replies
 * reach mHandler. A reply with function id 7411 is parsed into a CodeQueryResponse on the UI
 * thread, and each row becomes a FundFinancingItem. The current_amount of every row is added into
 * fene, which is formatted into the total view. Errors only show the counter's message as a toast.
 */
package com.wellebex.winner.trade.biz.myaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.myaccount.model.FundFinancingItem;
import com.wellebex.winner.trade.biz.myaccount.model.GuoShenFundFinancingAdapter;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.List;

public class MineAccountFundFinancingActivity extends AbstractTradeActivity {

	private CodeQueryResponse tradeQuery;

	/**
	 * Running total of current_amount; it is only ever added to, so it holds the sum over every
	 * row parsed since this activity was created.
	 */
	private double fene = 0;

	/**
	 * Static, so the value set by the latest launch is shared by every instance and is what
	 * getCustomeTitle reads.
	 */
	private static int PAGE = -1;
	private ListView mListview;

	private GuoShenFundFinancingAdapter mAdapter;
	private TextView FundNumber;
	private List<FundFinancingItem> mlist;

	
	@Override
	public CharSequence getCustomeTitle() {
		// -1 gives the fund title; any other value gives the financing title.
		return PAGE == -1 ? "基金" : "理财";
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup mainLayout) {
		View.inflate(context, R.layout.account_mine_fund_financing_activity, getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		initWithIntent(getIntent());
		loadData();
	}

	private void initWithIntent(Intent iget) {
		mListview = (ListView) findViewById(R.id.listview);
		FundNumber = (TextView) findViewById(R.id.zongfene);
		// A missing "page" extra reads as 0, so it also switches PAGE to 0. An explicit -1
		// sets it back to -1.
		if(iget != null && iget.getIntExtra("page", 0) != -1){
			PAGE = 0;
		} else {
			PAGE = -1;
		}
	}

	private void loadData() {
		TradeRequests.queryFundInfo(null, mHandler);
	}

	private void doHandler(Message msg) {
		final INetworkEvent event = (INetworkEvent) msg.obj;
		final int functionId = event.getFunctionId();
		final byte[] messageBody = event.getMessageBody();
		// Replies without a body are dropped here.
		if (messageBody != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only function id 7411 is handled; any other reply is ignored.
					if (functionId ==7411) {
						//查询剩余基金份额
						handleMessageData(messageBody,
								functionId);
					}
					

				}
			});
		}
	}

	private void handleMessageData(final byte[] data,
			final int functionId) {
		tradeQuery = new CodeQueryResponse(data);
		tradeQuery.setFunctionId(functionId);
		// An empty result still goes on to set the list, so the view shows an empty list and the
		// current total.
		if(tradeQuery.getRowCount() == 0){
			CommonUtils.showToast("您没有基金份额！");
		}

		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setListDataSet(tradeQuery);
			}
		});
		
		
	}

	private HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			doHandler(msg);
		}

		@Override
		public void errorResult() {

		}

		@Override
		public void error(INetworkEvent event) {
			handleErrorResult(event);
		}
	};
	private void handleErrorResult(INetworkEvent event) {

		// Empty error text shows no toast.
		if (!CommonUtils.isEmptyText(event.getErrorInfo())) {
			CommonUtils.showToast(event.getErrorInfo());
		}
	}


	private void setListDataSet(CodeQueryResponse tradeQuery) {
		if (tradeQuery != null) {

			if (mlist == null) {
				mlist = new ArrayList<FundFinancingItem>();
			}
			if (mAdapter == null) {
				mAdapter = new GuoShenFundFinancingAdapter(this);
			}
			mlist = getFundList(tradeQuery);
			// For rows holding 300 and 150.5 the total is 450.5, which reaches formatAmount as
			// "450.5".
			String number = String.valueOf(fene);
			FundNumber.setText(TradeUtils.formatAmount(number));
			// getFundList always returns a list, so the adapter is set on every parsed reply.
			if (mlist != null) {
				mAdapter.setList(mlist);
				mListview.setAdapter(mAdapter);
			}

		}
	}

	private List<FundFinancingItem> getFundList(CodeQueryResponse tradeQuery) {
		List<FundFinancingItem> list = new ArrayList<FundFinancingItem>();
		int count = tradeQuery.getRowCount();
		for (int i = 0; i < count; i++) {
			FundFinancingItem item = new FundFinancingItem();
			// Moves the response's cursor so that the getStringValue calls below read row i.
			tradeQuery.setRowIndex(i);
			item.setName(tradeQuery.getStringValue("fund_name"));
			item.setDividend(tradeQuery.getStringValue("current_amount"));
			item.setProfitLoss(tradeQuery.getStringValue("market_value"));
			// A null or non-numeric current_amount makes parseDouble throw, leaving the rows
			// before it already added to fene.
			fene +=Double.parseDouble(tradeQuery.getStringValue("current_amount"));
			list.add(item);
		}

		return list;
	}


}
