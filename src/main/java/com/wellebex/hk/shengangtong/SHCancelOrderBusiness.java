/*
 * Cancels one order picked from a list. The constructor gets a query business for id "1-21-58-32".
 * handleEvent stores each reply with function id 9976 (the id SHCancelOrderQuery requests) as
 * queryPacket before passing the event to the parent. withdraw builds an EntrustCancelRequest from
 * the chosen row and sends it through MacsRequests. What the request carries depends on the
 * configured counter_type.
 */
package com.wellebex.hk.shengangtong;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.stock.EntrustCancelRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hk.business.TradeBusinessFactory;
import com.wellebex.winner.trade.biz.stock.withdraw.StockWithdrawBusiness;
import com.wellebex.winner.trade.model.TypeName;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 沪港通订单-撤单
 *
 */
public class SHCancelOrderBusiness extends StockWithdrawBusiness {

	public SHCancelOrderBusiness() {
		queryBusiness = TradeBusinessFactory.createTradeQueryBusiness("1-21-58-32");
	}
	
	/**
	 * The reply is stored before super.handleEvent runs, so the parent handles an event whose rows
	 * queryPacket already holds. Replies with other function ids leave queryPacket unchanged.
	 */
	@Override
	public TypeName handleEvent(INetworkEvent networkEvent) {
		if(9976 == networkEvent.getFunctionId()){
			queryPacket = new CodeQueryResponse(networkEvent.getMessageBody());	
		}
		return super.handleEvent(networkEvent);
	}
	
	@Override
	public void withdraw(Context context, int type, Handler handler) { 
		EntrustCancelRequest packet = new EntrustCancelRequest();
		// withdraw reads the row type of the reply handleEvent last stored, so a 9976 reply must
		// arrive first.
		queryPacket.setRowIndex(type);
		packet.setEntrustNo(queryPacket.getStringValue("entrust_no"));
		packet.setStringValue("entrust_type", "2");
		packet.setStringValue("exchange_type", "S");
		// With counter_type 3, seven fields of the chosen row are copied into the request. With
		// any other value, only entrust_no is added to the fixed entrust_type "2" and
		// exchange_type "S".
		if(AppConfigManager.getInstance().getParamConfig().getInt("counter_type") == 3){
			packet.setStringValue("stock_code", queryPacket.getStringValue("stock_code"));
			packet.setStringValue("hksz_business_type", queryPacket.getStringValue("hksz_business_type"));
			packet.setStringValue("hkdc_corpbehavior_code", queryPacket.getStringValue("hkdc_corpbehavior_code"));
			packet.setStringValue("stock_account", queryPacket.getStringValue("stock_account"));
			packet.setStringValue("entrust_amount", queryPacket.getStringValue("entrust_amount"));
			packet.setStringValue("serial_no", queryPacket.getStringValue("serial_no"));
			packet.setStringValue("entrust_no", queryPacket.getStringValue("entrust_no"));
		} else {
			packet.setStringValue("entrust_no", queryPacket.getStringValue("entrust_no"));
		}
		MacsRequests.sendBusiness(packet, handler);
	}
}
