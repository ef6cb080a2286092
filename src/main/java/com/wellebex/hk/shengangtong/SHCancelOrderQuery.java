/*
 * Builds the list query for cancellable orders: an EntrustRequest with 103 and function id 9976,
 * limited to exchange_type "S". SHCancelOrderBusiness keeps replies by that same function id.
 */
package com.wellebex.hk.shengangtong;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.winner.trade.biz.query.TradeGeneralQuery;

/**
 * 交易查询-沪港通订单-撤单
 * 
 */

public class SHCancelOrderQuery extends TradeGeneralQuery{

	@Override
	public DatasetBizPacket getPacket() {
		EntrustRequest packet = new EntrustRequest(103, 9976);
		packet.setStringValue("exchange_type", "S");
		return packet;
	}
}
