/*
 * Cancels a stock entry picked from a list in the parent withdraw flow. The constructor takes the
 * query business for id "1-21-58-3", handleEvent stores each reply with function id 7768 as the
 * row source, and withdraw sends an EntrustCancel for the chosen row. Unlike the order and vote
 * cancels, this request does not change with counter_type.
 */
package com.wellebex.hk.shengangtong;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.stock.EntrustCancel;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.hk.business.TradeBusinessFactory;
import com.wellebex.winner.trade.biz.stock.withdraw.StockWithdrawBusiness;
import com.wellebex.winner.trade.model.TypeName;
import com.wellebex.winner.trade.request.TradeRequests;

public class SHCancelStockBusiness extends StockWithdrawBusiness {
	
	public SHCancelStockBusiness(){
		queryBusiness = TradeBusinessFactory.createTradeQueryBusiness("1-21-58-3");
	}

	
	/**
	 * The stored packet is replaced before the parent sees the event, so a later withdraw reads
	 * the newest 7768 reply.
	 */
	@Override
	public TypeName handleEvent(INetworkEvent networkEvent) {
		if(7768 == networkEvent.getFunctionId()){
			queryPacket = new CodeQueryResponse(networkEvent.getMessageBody());	
		}
		return super.handleEvent(networkEvent);
	}
	
	@Override
	public void withdraw(Context context, int type, Handler handler) { 
		// Only exchange "S" and the entrust number of row type of the last cached reply are sent.
		queryPacket.setRowIndex(type);
		EntrustCancel packet = new EntrustCancel();
		packet.setExchangeType("S");
		packet.setEntrustNo(queryPacket.getStringValue("entrust_no"));
		MacsRequests.sendBusiness(packet, handler);
	}
}
