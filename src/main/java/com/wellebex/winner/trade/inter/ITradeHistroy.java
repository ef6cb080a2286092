package com.wellebex.winner.trade.inter;

import com.wellebex.armo.sdk.common.busi.BizPacket;

/**
 * Supplies its group and the packet that queries history between two dates.
 */
public interface ITradeHistroy {
	/**该类型属于哪个分组
	 */
	public String getGroup();
	/**
	  * 获得查询历史数据的包
	 * @param startDate 开始时间
	 * @param endDate	结束日期
	 * @return packet 	交易包
	 */
	public BizPacket loadHistroy(String startDate,String endDate);

}
