/*
 * Builds the list of funds open to fixed investment and opens the set-up page for a tapped fund.
 * sendPacket binds a general query for "1-21-54-1" to the inherited list, then sends one dataset
 * request whose reply reaches doHandle through mhandler and is passed on to that query to fill the
 * rows. doHandle and the row tap both cast and use the mQueryBiz made in sendPacket.
 */
package com.wellebex.winner.fixedinvest.views;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.biz.query.TradeGeneralQuery;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

/**
 * 基金定投可投产品列表: funds (7413) whose aip_allow is set; a row opens the set-up page "1-21-54-3".
 */
public class FundFixedUnInvestPage extends FundFixedListView {

	public FundFixedUnInvestPage(Context context) {
		super(context);
	}

	/**
	 * init from the base class only calls onCreate, which this page leaves empty, so this method
	 * is the only path here that starts the load.
	 */
	public void loadData() {
		sendPacket();
	}

	@Override
	protected void sendPacket() {
		// The general query of "1-21-54-1" drops the 7413 rows whose aip_allow is empty or "0".
		mQueryBiz = TradeBusinessFactory.newGeneralQuery("1-21-54-1");
		((TradeGeneralQuery) mQueryBiz).bindListView(listview, new OnItemMenuClickListener() {
			@Override
			public void onItemMenu(TitleListViewAdapter adapter, MenuItem menu, int menuId, int index) {
			}

			@Override
			public void onItem(int index) {
				// A null packet, when the query holds no reply, makes the tap do nothing.
				CodeQueryResponse packet = ((TradeGeneralQuery) mQueryBiz).getCurrentPacket();
				if (packet == null) {
					return;
				}
				// Moves the reply's cursor to the tapped row so fund_code is read from that row;
				// the list index is used directly as the record row.
				packet.setRowIndex(index);
				Intent intent = new Intent();
				intent.putExtra("fund_code", packet.getStringValue("fund_code"));
				TradeActivityRouter.open(getContext(), "1-21-54-3", intent);
			}
		});
		// The list is bound before the request goes out, so the reply always finds a query to
		// fill.
		DatasetBizPacket dataset = new DatasetBizPacket(103, 7413);
		MacsRequests.sendBusinessWith(dataset, mhandler, true);
	}

	@Override
	protected void doHandle(INetworkEvent response) {
		((TradeGeneralQuery) mQueryBiz).onPacketReceived(response);
	}
}
