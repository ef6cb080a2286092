/*
 * Withdraw logic built on StockWithdrawBusiness, with its queryBusiness taken from
 * TradeBusinessFactory for "1-21-39-3". handleEvent keeps the rows from each function 7724 reply
 * in queryPacket. withdraw picks row idx from those rows and sends function 7715 with that row's
 * entrust_no and exchange_type, so a 7724 reply must be handled before withdraw is called.
 */
package com.wellebex.winner.kcb.impl;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.kcb.factory.TradeBusinessFactory;
import com.wellebex.winner.trade.biz.stock.withdraw.StockWithdrawBusiness;
import com.wellebex.winner.trade.model.TypeName;
import com.wellebex.winner.trade.request.TradeRequests;

public class KcbWithdrawBusiness extends StockWithdrawBusiness {
	public KcbWithdrawBusiness(){
		queryBusiness = TradeBusinessFactory.createQueryBusiness("1-21-39-3");
	}

	@Override
	public TypeName handleEvent(INetworkEvent event) {
		if(7724 == event.getFunctionId()){
			// Replaced before delegating, so the superclass sees the fresh rows.
			queryPacket = new CodeQueryResponse(event.getMessageBody());
		}
		return super.handleEvent(event);
	}

	@Override
	public void withdraw(Context context,int idx,Handler handler) {
		queryPacket.setRowIndex(idx);
		EntrustRequest request = new EntrustRequest(103, 7715);
		request.setStringValue("entrust_no", queryPacket.getStringValue("entrust_no"));
		request.setStringValue("exchange_type", queryPacket.getStringValue("exchange_type"));
		MacsRequests.sendBusiness(request, handler);
	}
}
