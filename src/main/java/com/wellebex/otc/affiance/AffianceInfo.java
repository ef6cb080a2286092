/*
 * Withdraw-style page that lists product information through a ProdInfoQuery packet and ignores
 * any network event the base page does not handle itself.
 */
package com.wellebex.otc.affiance;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.f.ProdInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.inter.ITradeList;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

public class AffianceInfo extends AbstractWithdrawPage implements ITradeList {
	public AffianceInfo(AbstractTradePage page) {
		super(page);

	}


	/**
	 * Left empty, so replies other than those the base page handles change nothing.
	 */
	@Override
	public void handleOtherEvent(INetworkEvent event) {

	}


	@Override
	public DatasetBizPacket onCreatePacket() {
		return new ProdInfoQuery();
	}
}
