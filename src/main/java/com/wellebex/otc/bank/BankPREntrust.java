/*
 * Lists bank orders under the 滞留资金 query. onCreatePacket returns a new BankPREntrustQuery on every
 * call, and other events are ignored. BankPRWithdraw builds the same query but adds a cancel
 * action per row.
 */
package com.wellebex.otc.bank;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankPREntrustQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.inter.ITradeList;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

/**
 * <p>标题: OTC系统--银行理财--查询--滞留资金</p>
 */
public class BankPREntrust extends AbstractWithdrawPage implements ITradeList {

	public BankPREntrust(AbstractTradePage page) {
		super(page);
	}

	@Override
	public DatasetBizPacket onCreatePacket() {
		return new BankPREntrustQuery();
	}

	@Override
	public void handleOtherEvent(INetworkEvent event) {
		
	}
}
