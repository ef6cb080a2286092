/*
 * Lists bank wealth products. It supplies a fresh BankProductQuery as its list request and leaves
 * every other network event unhandled.
 */
package com.wellebex.otc.bank;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankProductQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.inter.ITradeList;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

/**
 * <p>标题: OTC系统－－银行理财－－理财信息查询</p>
 */
public class BankInfo extends AbstractWithdrawPage implements ITradeList {

	public BankInfo(AbstractTradePage page) {
		super(page);
	}

	@Override
	public DatasetBizPacket onCreatePacket() {
		return new BankProductQuery();
	}

	@Override
	public void handleOtherEvent(INetworkEvent event) {
	}
}
