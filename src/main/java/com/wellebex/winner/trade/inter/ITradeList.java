/*
 * Declares a list page's hooks: building its query packet and handling reply events beyond the
 * shared handling.
 */
package com.wellebex.winner.trade.inter;

import com.wellebex.armo.sdk.common.busi.BizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

public interface ITradeList {

	/**
	 * 创建PACKET对象
	 */
	public BizPacket onCreatePacket();
	/**
	 * 除去一些公用方法外对某些数据特殊处理
	 * @param event
	 */
	public void handleOtherEvent(INetworkEvent event);
}
