/*
 * Builds the OTC fund entrust history request for a begin and end date, choosing the packet by the
 * trade_otc_aisle setting on every loadHistroy call; getGroup returns entrust_date, unlike the
 * deal history page, which returns init_date.
 */
package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.DateRangeReport;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade.otc.EntrustHistoryRequest;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.inter.ITradeHistroy;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

public class SecuritiesTradeEntrustHistroy extends AbstractWithdrawPage implements ITradeHistroy {
    public SecuritiesTradeEntrustHistroy(AbstractTradePage tradePage) {
        super(tradePage);
    }


    @Override
    public DatasetBizPacket loadHistroy(String beginDate, String endDate) {
        EntrustRequest request = null;
        // IFS 通道查询历史委托使用单独的查询包
        String aisle = AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle");
        // ifs selects DateRangeReport and every other value EntrustHistoryRequest; both take the
        // dates unchanged, with no check of their format or order.
        if (aisle.equals("ifs")) {
            DateRangeReport testRequest = new DateRangeReport();
            testRequest.setBeginDate(beginDate);
            testRequest.setEndDate(endDate);
            request = testRequest;
        } else {
            EntrustHistoryRequest testRequest = new EntrustHistoryRequest();
            testRequest.setBeginDate(beginDate);
            testRequest.setEndDate(endDate);
            request = testRequest;
        }
        return request;
    }

    @Override
    public String getGroup() {
        // A fixed field name that does not depend on the aisle chosen in loadHistroy.
        return "entrust_date";
    }
}
