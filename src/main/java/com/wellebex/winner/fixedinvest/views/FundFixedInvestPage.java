/*
 * Lists the user's fund fixed-investment plans. sendPacket runs on both onCreate and onResume, so
 * the list is queried again each time the page comes back. It sends a dataset request built with
 * 103 and 7431 asking for 20 rows. doHandle keeps the raw response in packet and fills the adapter
 * from the general query for 1-21-54-1. Tapping a row reads fund_code from the same row of packet
 * and opens route 1-21-54-2.
 */
package com.wellebex.winner.fixedinvest.views;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.List;

/**
 * 基金定投列表界面
 */
public class FundFixedInvestPage extends FundFixedListView {
	private CodeQueryResponse packet;
	public FundFixedInvestPage(Context context) {
		super(context);
	}
	@Override
	public void init() {
		 onCreate();
	}
	@Override
	protected void onCreate() {
		super.onCreate();
		sendPacket();
	}
	@Override
	protected void onResume() {
		super.onResume();
		sendPacket();
	}
	@Override
	protected void sendPacket() {
		listview.setAdapter(mAdapter);
		listview.setOnItemMenuClickListener(new OnItemMenuClickListener() {
			@Override
			public void onItemMenu(TitleListViewAdapter adapter, MenuItem menu,
					int menuId, int index) {
			}
			@Override
			public void onItem(int index) {
				// The tapped index is used as a row index into the last response, so list rows and
				// response rows must stay in the same order. The index is passed on as position.
				packet.setRowIndex(index);
				String fundCode = packet.getStringValue("fund_code");
				Intent intent = new Intent();
				intent.putExtra("fund_code", fundCode);
				intent.putExtra("position",index);
				/**
				 * 基金定投详情
				 */
				TradeActivityRouter.open(getContext(),"1-21-54-2",intent);
			}
		});
		mQueryBiz = TradeBusinessFactory.newGeneralQuery("1-21-54-1");
		DatasetBizPacket dataset = new DatasetBizPacket(103, 7431);
		dataset.setStringValue("request_num", "20");
		MacsRequests.sendBusinessWith(dataset, mhandler, true);
	}
	/**
	 * 数据处理
	 * @param response
	 */
	@Override
	protected void doHandle(INetworkEvent response) {
		// Kept for row taps and replaced on every response.
		packet = new CodeQueryResponse(response.getMessageBody());
		List<QueryItem> list = mQueryBiz.getItems(response);
		if (list != null) {
			mAdapter.setItems(list);
		}
		mAdapter.setTitle(mQueryBiz.getTitle());
		listview.initTitle(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

}
