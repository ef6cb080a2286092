/*
 * Supplies the packet returned by getPacket for a margin history query: a HistoryQueryRequest
 * whose start and end dates are both today, formatted by TradeUtils, with query type and query
 * mode set to fixed codes.
 */
package com.wellebex.trade.general.securitiesmargin;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.HistoryQueryRequest;
import com.wellebex.winner.trade.biz.query.TradeGeneralQuery;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.Calendar;

public class MarginHistoryQuery extends TradeGeneralQuery {
	
	@Override
	public DatasetBizPacket getPacket() {
		HistoryQueryRequest request = new HistoryQueryRequest();
		request.setStringValue("query_type", "1");//查询类型
		request.setStringValue("start_date", TradeUtils.formatDate(Calendar.getInstance()));//查询开始日期
		request.setEndDate(TradeUtils.formatDate(Calendar.getInstance()));//查询结束日期
		request.setStringValue("query_mode", "1");
		
		return request;
	}
}
