/*
 * Supplies the query packet: an EntrustRequest for function 7724 with query_kind "1" and
 * en_entrust_prop "PFP".
 */
package com.wellebex.winner.kcb.impl;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.winner.trade.biz.query.TradeGeneralQuery;

public class KcbQueryBusiness extends TradeGeneralQuery {

	@Override
	public DatasetBizPacket getPacket() {
		EntrustRequest entrustPacket = new EntrustRequest(103, 7724);
		entrustPacket.setStringValue("query_kind","1");
		entrustPacket.setStringValue("en_entrust_prop", "PFP");
		return entrustPacket;
	}

}
