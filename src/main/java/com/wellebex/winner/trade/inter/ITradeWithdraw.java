/*
 * Declares a cancel-order page's hooks. They cover its list packet and option adapter, submitting
 * with an action code, handling reply events, and the cancel function number and confirm text.
 */
package com.wellebex.winner.trade.inter;

import com.wellebex.armo.sdk.common.busi.BizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;

public interface ITradeWithdraw {

	/**
	 * 添加持仓面板的业务包
	 */
	BizPacket onCreatePacket();
	/**
	 * 该页面的combox的实现
	 */
	TradeOptionAdapter onCreateOptionAdapter();

	/**
	 * 如果该页面有combox
	 * 则添加当combox的状态
	 * @param action
	 */
	void onSubmit(int action);
	/**
	 * 处理其他返回事件
	 */
	void handleOtherEvent(INetworkEvent event);
	/**
	 * Takes a cancel reply event and returns a String, apart from handleOtherEvent.
	 */
	String handleWithDrawEvent(INetworkEvent event);

	/**
	 * 获取撤单的功能号
	 */
	int getWithdrawFunctionId();
	/**
	 * 撤单添加确定框的信息
	 */
	String getWithdrawConfirmMsg();
}
