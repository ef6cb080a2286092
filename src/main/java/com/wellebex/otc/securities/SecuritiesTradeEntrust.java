/*
 * Supplies the query packet for the OTC fund entrust list, created fresh on each onCreatePacket
 * call; handleOtherEvent does nothing.
 */
package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.QueryModeInfo;
import com.wellebex.armo.sdk.common.busi.h.d.QueryModeRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.inter.ITradeList;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

/**
* 基金交易
*/
public class SecuritiesTradeEntrust extends AbstractWithdrawPage implements ITradeList {
    public SecuritiesTradeEntrust(AbstractTradePage tradePage) {
        super(tradePage);
    }

    @Override
    public DatasetBizPacket onCreatePacket() {
        // IFS 通道使用单独的查询包
        String aisle = AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle");
        DatasetBizPacket request = null;
        // The aisle is read on each call, so a config change applies to the next packet; only ifs
        // selects QueryModeInfo and any other value QueryModeRequest, with no query mode set on
        // either here.
        if (aisle.equals("ifs")) {
            request = new QueryModeInfo();
        } else {
            request = new QueryModeRequest();
        }
        return request;
    }

    @Override
    public void handleOtherEvent(INetworkEvent event) {

    }
}
