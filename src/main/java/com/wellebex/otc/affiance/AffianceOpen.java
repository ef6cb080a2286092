/*
 * Opening flow built on OTCOpen. It loads the product list with an OTC order query for no
 * particular code, hands 8100 replies to the base as the code list, and shows the serial number of
 * an 8120 reply as success. The entrust view, list query and list parameter are all null.
 */
package com.wellebex.otc.affiance;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.f.ProdInfoQuery;
import com.wellebex.armo.sdk.common.busi.h.f.ProdtaQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.otc.base.OTCOpen;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

public class AffianceOpen extends OTCOpen {
	public AffianceOpen(WinnerTradeEntrustPage page) {
		super(page);

	}

	@Override
	public void queryCodes() {
		TradeRequests.queryOtcOrders(null, getHandler(),false);
	}

	@Override
	public void handleEvent(INetworkEvent event) {
		// The base class sees every event first; the branches below only add the two OTC replies.
		super.handleEvent(event);
		if(8100 == event.getFunctionId()){
			setCodesPacket(new ProdInfoQuery(event.getMessageBody()));
		}else if(8120 == event.getFunctionId()){
			ProdtaQuery prodtaQuery = new ProdtaQuery(event.getMessageBody());
			showSuccess(prodtaQuery.getSerialNo());

		}
	}

	@Override
	protected void onSubmitOpen(String risk) {
		// The risk string from the base class goes into the request unchanged.
		TradeRequests.submitOpen(risk, getHandler());
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		return null;
	}

	@Override
	public void onEntrustViewAction(Action action) {

	}



	@Override
	public DatasetBizPacket onListQuery() {
		return null;
	}

	@Override
	public String getListParam() {
		return null;
	}
	@Override
	public boolean checkEtcContract() {
		return false;
	}
}
