/*
 * Builds the product list query for the OTC product page, choosing ProdInfoQuery when
 * trade_otc_aisle is "ifs". Otherwise it uses FundProductQueryPacket with an empty query_type, and
 * under broker variant 4 it sets sub-system 5003. Other events are ignored.
 */
package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.ProdInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.inter.ITradeList;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

public class SecuritiesInfo extends AbstractWithdrawPage implements ITradeList {

    public SecuritiesInfo(AbstractTradePage page) {
        super(page);
    }

    @Override
    public DatasetBizPacket onCreatePacket() {
        EntrustRequest request = null;
        if(AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle").equals("ifs")){
            // The "ifs" packet is sent without any extra fields.
            request = new ProdInfoQuery();
        }else{
            final FundProductQueryPacket product = new FundProductQueryPacket();
            request = product;
            // query_type is left empty here, unlike the "2" the subscription presenter sends.
            product.setStringValue("query_type", "");
            if (CommonUtils.isBrokerVariant4())
                product.setSubSystemNo(5003);
        }
        return request;
    }

    @Override
    public void handleOtherEvent(INetworkEvent event) {

    }
}
