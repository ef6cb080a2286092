/*
 * Handles cancelling stock orders for exchange type "G". The constructor swaps in a query business
 * built from the id "1-21-39-3". handleEvent keeps each 7768 reply as the dataset of cancellable
 * orders, and withdraw picks a row from that dataset to build and send the cancel request.
 * withdraw therefore depends on a 7768 reply having arrived first.
 */
package com.wellebex.hk.hugangtong;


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

public class HKStockWithdrawBusiness extends StockWithdrawBusiness {

	/**
	 * 创建撤单查询
	 */
	public HKStockWithdrawBusiness() {
		super();
		this.queryBusiness = TradeBusinessFactory.createTradeQueryBusiness("1-21-39-3");
	}

	@Override
	public TypeName handleEvent(INetworkEvent e) {
		int functionId = e.getFunctionId();
		// Only 7768 replies replace queryPacket; every event, these included, still goes on to the
		// base handler.
		if (7768 == functionId) {
			queryPacket = new CodeQueryResponse(e.getMessageBody());
		}
		return super.handleEvent(e);
	}

	@Override
	public void withdraw(Context context, int position, Handler handler) {
			//撤单请求包
			EntrustCancel entrustCancel = new EntrustCancel();
			entrustCancel.setExchangeType("G");
		    // The entrust number comes from the row at position.
		    queryPacket.setRowIndex(position);
		    // The row index must be set before this read, because getStringValue reads from the
		    // dataset's current row.
		    entrustCancel.setEntrustNo(queryPacket.getStringValue("entrust_no"));
			MacsRequests.sendBusiness(entrustCancel,handler);
	}

}
