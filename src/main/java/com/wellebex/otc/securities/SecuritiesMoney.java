/*
 * Supplies the query packet for a withdraw-style list page of amounts. It chooses
 * ProdEnableAmountQuery when trade_otc_aisle is exactly ifs and ListQueryPacket otherwise. Sending
 * the packet and listing the rows are left to AbstractWithdrawPage.
 */
package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.ProdEnableAmountQuery;
import com.wellebex.armo.sdk.common.busi.h.d.ListQueryPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.inter.ITradeList;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

/**
 * 基金的可取金额.
 */
public class SecuritiesMoney extends AbstractWithdrawPage implements ITradeList {

	/**
	 * 实例化 <code>SecuritiesMoney</code> 类的对象.
	 * 
	 * @param activity 父类的实例.
	 */
	public SecuritiesMoney(AbstractTradePage activity) {
		super(activity);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.winner.trade.tradepage.AbstractWithdrawPage#onCreatePacket()
	 */
	@Override
	public DatasetBizPacket onCreatePacket() {
		DatasetBizPacket packet = null;
		// The config is read on each call and a new packet is built each time, so a changed
		// setting applies on the next query.
		if (AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle")
				.equals("ifs")) {
			packet = new ProdEnableAmountQuery();
		} else {
			packet = new ListQueryPacket();
		}
		return packet;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.winner.trade.tradepage.AbstractWithdrawPage#handleOtherEvent (com.wellebex.armo.sdk.interfaces.event.INetworkEvent)
	 */
	@Override
	public void handleOtherEvent(INetworkEvent result) {

	}
}
