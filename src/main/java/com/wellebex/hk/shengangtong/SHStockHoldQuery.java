/*
 * Builds the holdings query packet: a QueryKindRequest with query kind "1" and exchange type "S",
 * created fresh on each getPacket call for the parent TradeGeneralQuery.
 */
package com.wellebex.hk.shengangtong;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.stock.QueryKindRequest;
import com.wellebex.winner.trade.biz.query.TradeGeneralQuery;

/**
 * 港股通-持仓查询请求
 *
 */
public class SHStockHoldQuery extends TradeGeneralQuery {
	
	@Override
	public DatasetBizPacket getPacket() {
		QueryKindRequest packet = new QueryKindRequest();
		packet.setQueryKind("1");
		packet.setExchangeType("S");
		return packet;
	}

}
