/*
 * Contract for a query screen: build the request packet, turn a response into list rows, and
 * expose the column titles. A response may arrive as a raw packet, a decoded response or a network
 * event.
 */
package com.wellebex.winner.trade.biz.query;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.QueryItem;

import java.util.List;

public interface TradeQueryBusiness {

	DatasetBizPacket getPacket();

	List<QueryItem> getItems(DatasetBizPacket pack);

	List<QueryItem> getItems(INetworkEvent event);

	List<QueryItem> getItems(CodeQueryResponse pack);

	/**
	 * 返回列表表头
	 */
	ColumnTitles getTitle();

	/**
	 * 应用客户端配置的style信息
	 * 
	 * @param event
	 */
	void setStyle(INetworkEvent event);
}
