/*
 * Builds the request for delivery history over a date range given as start and end strings,
 * choosing DateRangeStatement when trade_otc_aisle is "ifs" and DeliveryHistoryQuery otherwise.
 * Both request types get the same begin and end dates and are returned as an EntrustRequest.
 * Results are grouped by init_date.
 */
package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.DateRangeStatement;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade.otc.DeliveryHistoryQuery;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.inter.ITradeHistroy;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

/**
 * 交割历史查询
 */
public class SecuritiesDeliveryHistroy extends AbstractWithdrawPage implements ITradeHistroy {

    public SecuritiesDeliveryHistroy(AbstractTradePage page) {
        super(page);
    }

    @Override
    public DatasetBizPacket loadHistroy(String start, String end) {
        EntrustRequest request = null;
        // Both branches set the same two dates; only the packet type differs.
        if(AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle").equals("ifs")){
            final DateRangeStatement history = new DateRangeStatement();
            request = history;
            history.setBeginDate(start);
            history.setEndDate(end);
        }else{
            final DeliveryHistoryQuery history = new DeliveryHistoryQuery();
            request = history;
            history.setBeginDate(start);
            history.setEndDate(end);
        }
        return request;
    }

    @Override
    public String getGroup() {
        // History rows are grouped on this field.
        return "init_date";
    }
}
