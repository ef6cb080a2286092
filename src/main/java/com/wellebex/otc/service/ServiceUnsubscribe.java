/*
 * Runs the unsubscribe list for service products. Rows are loaded with a ClientQuery packet and
 * each row gets a "退订" option. Confirming a row sends an unsubscribe request built from that row's
 * prod_code, original_appno and prodta_no. getWithdrawFunctionId gives 10011 as the id of the
 * unsubscribe response, and handleWithDrawEvent returns fixed success text for it.
 */
package com.wellebex.otc.service;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.e.ClientQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.inter.ITradeWithdraw;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;
import com.wellebex.winner.trade.tradepage.WinnerTradeTablePage;

/**
 *         服务产品退订
 * 
 */
public class ServiceUnsubscribe extends AbstractWithdrawPage implements
		ITradeWithdraw {

	public ServiceUnsubscribe(AbstractTradePage abstractTradePage) {
		super(abstractTradePage);
	}

	@Override
	public DatasetBizPacket onCreatePacket() {
		return new ClientQuery();
	}

	@Override
	public void onSubmit(int position) {
		// 获取确认进入的那条数据
		WinnerTradeTablePage tablePage = (WinnerTradeTablePage) getPage();
		// position indexes the table page's dataset, so the confirmed row supplies the identifiers
		// of the subscription to cancel.
		CodeQueryResponse data = tablePage.getDataSet(position);
		TradeRequests.unsubscribeServiceProduct(data.getStringValue("prod_code"),
				data.getStringValue("original_appno"), data.getStringValue("prodta_no"), getHandler());
	}

	@Override
	public String getWithdrawConfirmMsg() {
		return "确认退订?";
	}

	@Override
	public int getWithdrawFunctionId() {
		return 10011;
	}

	@Override
	public String handleWithDrawEvent(INetworkEvent event) {
		// The returned text is the same whatever the response body holds.
		return "退订成功！";
	}

	@Override
	public TradeOptionAdapter onCreateOptionAdapter() {
		TradeOptionAdapter adapter = new TradeOptionAdapter(getContext());
		adapter.setColorType(0);
		adapter.setOptionText("退订");
		return adapter;
	}

	@Override
	public void handleOtherEvent(INetworkEvent event) {

	}
}
