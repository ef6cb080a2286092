package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.d.FundAccountQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.inter.ITradeList;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

/**
 * 基金交易
 */
public class SecuritiesTradeDeal extends AbstractWithdrawPage implements ITradeList{

	public SecuritiesTradeDeal(AbstractTradePage tradePage) {
		super(tradePage);
	}

	/**
	 * The packet is picked by trade_otc_aisle on every call. "ifs" uses the fund.product
	 * FundAccountQuery, and any other value the OTC day's deals query (10454). The full name is needed because both
	 * classes share a simple name.
	 */
	@Override
	public DatasetBizPacket onCreatePacket() {
		// IFS 通道使用单独的查询包
		String aisle = AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle");
		DatasetBizPacket request = null;
		if (aisle.equals("ifs")) {
			request = new com.wellebex.armo.sdk.common.busi.fund.product.FundAccountQuery();
		}else {
			request = new FundAccountQuery();
		}
		return request;
	}

	/**
	 * No events beyond the base page's handling are processed here.
	 */
	@Override
	public void handleOtherEvent(INetworkEvent event) {
	}
	
}
