/*
 * A list page whose query packet is a FundAccountSessionRequest with ofund_type "m"; the base
 * withdraw page sends it and shows the rows, and the empty handler ignores any other network
 * event.
 */
package com.wellebex.trade.other.xinjinbao;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.FundAccountSessionRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.inter.ITradeList;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

public class EntrustQueryActivity extends AbstractWithdrawPage implements ITradeList {

	public EntrustQueryActivity(AbstractTradePage activity) {
		super(activity);
	}

	@Override
	public DatasetBizPacket onCreatePacket() {
		FundAccountSessionRequest fasr = new FundAccountSessionRequest();
		fasr.setStringValue("ofund_type", "m");
		return fasr;
	}

	@Override
	public void handleOtherEvent(INetworkEvent event) {
	}
}
