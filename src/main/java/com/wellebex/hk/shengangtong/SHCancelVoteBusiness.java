/*
 * Cancels a vote declaration picked from a list. The constructor takes the query business for id
 * "1-21-58-31", and handleEvent keeps each reply with function id 9991 (the id SHVoteCancelQuery
 * requests). withdraw turns the chosen row into an EntrustCancelRequest sent through MacsRequests.
 * withdraw reads queryPacket directly, so such a reply must have been stored first.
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
 * 交易查询-沪港通投票-撤单
 *
 */
public class SHCancelVoteBusiness extends StockWithdrawBusiness {

	public SHCancelVoteBusiness() {
		queryBusiness = TradeBusinessFactory.createTradeQueryBusiness("1-21-58-31");
	}
	
	/**
	 * Replies with other function ids go straight to the parent without touching queryPacket.
	 */
	@Override
	public TypeName handleEvent(INetworkEvent networkEvent) {
		if(9991 == networkEvent.getFunctionId()){
			queryPacket = new CodeQueryResponse(networkEvent.getMessageBody());	
		}
		return super.handleEvent(networkEvent);
	}
	
	@Override
	public void withdraw(Context context, int type, Handler handler) { 
		// The vote to cancel is the row type of the cached reply.
		queryPacket.setRowIndex(type);
		EntrustCancelRequest packet = new EntrustCancelRequest();
		packet.setStringValue("entrust_type", "2");
		packet.setStringValue("exchange_type", "S");
		// With counter_type 3, stock_code, hksz_business_type, hkdc_corpbehavior_code,
		// stock_account, entrust_amount, serial_no and entrust_no all come from the chosen row.
		// Otherwise only entrust_no does.
		if(AppConfigManager.getInstance().getParamConfig().getInt("counter_type") == 3) {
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
