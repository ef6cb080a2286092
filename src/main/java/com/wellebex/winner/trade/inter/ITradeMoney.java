/*
 * Declares one hook that builds the packet querying available funds.
 */
package com.wellebex.winner.trade.inter;

import com.wellebex.armo.sdk.common.busi.BizPacket;

public interface ITradeMoney {
	/**
	 * 创建计算可用资金的packet
	 */
	public BizPacket onCreatePacket();
}
