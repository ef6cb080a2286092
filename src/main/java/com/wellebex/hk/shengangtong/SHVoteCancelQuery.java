/*
 * Builds the list query for cancellable votes: an EntrustRequest with 103 and function id 9991 for
 * exchange_type "S". SHCancelVoteBusiness keeps replies by that same function id.
 */
package com.wellebex.hk.shengangtong;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.winner.trade.biz.query.TradeGeneralQuery;

/**
 * 交易查询-沪港通投票-撤单
 * 
 */

public class SHVoteCancelQuery extends TradeGeneralQuery{

	@Override
	public DatasetBizPacket getPacket() {
		EntrustRequest packet = new EntrustRequest(103, 9991);
		packet.setStringValue("exchange_type", "S");
		return packet;
	}
}
