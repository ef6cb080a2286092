package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.ClientAccountQuery;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.h.d.SortedQueryPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.inter.ITradeList;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

/**
 * 可撤单委托.
 */
public class SecuritiesPREntrust extends AbstractWithdrawPage implements ITradeList {

	/**
	 * 实例化 <code>SecuritiesPREntrust</code> 类的对象.
	 * 
	 * @param activity 父类的实例.
	 */
	public SecuritiesPREntrust(AbstractTradePage activity) {
		super(activity);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.winner.trade.tradepage.AbstractWithdrawPage#onCreatePacket()
	 */
	@Override
	public DatasetBizPacket onCreatePacket() {
		// Only the exact value "ifs" selects ClientAccountQuery. Otherwise SortedQueryPacket is
		// used with sort_direction set to "1". Both are EntrustRequest types returned as DatasetBizPacket;
		// handleOtherEvent adds no reply handling.
		EntrustRequest request = null;
		if (AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle")
				.equals("ifs")) {
			request = new ClientAccountQuery();
		} else {
			request = new SortedQueryPacket();
			((SortedQueryPacket) request).setStringValue("sort_direction", "1");
		}
		return request;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.winner.trade.tradepage.AbstractWithdrawPage#handleOtherEvent
	 * (com.wellebex.armo.sdk.interfaces.event.INetworkEvent)
	 */
	@Override
	public void handleOtherEvent(INetworkEvent result) {

	}
}
