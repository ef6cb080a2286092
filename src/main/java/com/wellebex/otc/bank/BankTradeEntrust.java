/*
 * Lists current bank wealth orders. onCreatePacket returns a fresh BankEntrustQuery for the base
 * page, and other events are ignored. BankTradeEntrustHistroy is the date-ranged counterpart.
 */
package com.wellebex.otc.bank;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankEntrustQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.inter.ITradeList;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

/**
 * 银行理财--查询--委托查询
 * @description 
 * 主要功能：
 * 1、查询委托查询
 *
 */
public class BankTradeEntrust extends AbstractWithdrawPage implements ITradeList {

	public BankTradeEntrust(AbstractTradePage page) {
		super(page);
	}

	@Override
	public DatasetBizPacket onCreatePacket() {
		return new BankEntrustQuery();
	}

	@Override
	public void handleOtherEvent(INetworkEvent event) {
		
	}
}
