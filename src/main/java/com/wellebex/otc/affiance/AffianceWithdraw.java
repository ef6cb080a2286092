/*
 * Cancel screen for OTC allot orders. The list comes from a ClientFundQuery packet, and a row's
 * prod_code, prodta_no and allot_no are sent as the cancel request. 10414 replies are reported as
 * success. It supplies no confirm message and no option adapter.
 */
package com.wellebex.otc.affiance;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.f.ClientFundQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.inter.ITradeWithdraw;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;
import com.wellebex.winner.trade.tradepage.WinnerTradeTablePage;

public class AffianceWithdraw extends AbstractWithdrawPage implements ITradeWithdraw {
	public AffianceWithdraw(AbstractTradePage page) {
		super(page);

	}

	@Override
	public void handleOtherEvent(INetworkEvent event) {

	}


	/**
	 * No confirmation text is supplied for a cancel.
	 */
	@Override
	public String getWithdrawConfirmMsg() {
		return null;
	}



	@Override
	public DatasetBizPacket onCreatePacket() {
		return new ClientFundQuery();
	}

	/**
	 * Replies with ID 10414 (the cancel by allot number this page sends) count as withdrawals. handleWithDrawEvent returns a fixed message
	 * without reading the event.
	 */
	@Override
	public int getWithdrawFunctionId() {
		return 10414;
	}

	@Override
	public String handleWithDrawEvent(INetworkEvent event) {
		return "撤单委托成功！";
	}

	@Override
	public void onSubmit(int position) {
		// The cast requires the owning page to be a WinnerTradeTablePage; any other page type
		// throws ClassCastException here.
		CodeQueryResponse mTradeQuery =((WinnerTradeTablePage)getPage()).getDataSet(position);
		// A position without a data row sends nothing.
		if (mTradeQuery==null){
			return;
		}


		TradeRequests.submitOtcAllot(mTradeQuery.getStringValue("prod_code"), mTradeQuery.getStringValue("prodta_no"), mTradeQuery.getStringValue("allot_no"), getHandler());

	}
	@Override
	public TradeOptionAdapter onCreateOptionAdapter() {
		return null;
	}
}
