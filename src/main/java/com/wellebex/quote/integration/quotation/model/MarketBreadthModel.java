/*
 * Quote model that adds 上涨数, 下跌数 and 平盘数 counts, taken from the packet's order-flow fields, to the
 * common quote values.
 */
package com.wellebex.quote.integration.quotation.model;

import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.common.model.Stock;

public class MarketBreadthModel extends AbstractQuoteModel {

    @Override
    public String[] getPriceFieldNames() {
        return FieldLabels.priceVolumeWithPrevFields;
    }

    @Override
    public String[] getTradeFieldNames() {
        return FieldLabels.marketBreadthFields;
    }

    @Override
    public void fillQuote(Stock stock, RealtimeQuotePacket packet) {
        values.clear();
        fillQuoteValues(stock, packet);
        values.put("上涨数", packet.getOrderFlow1() + ";1");
        values.put("下跌数", packet.getOrderFlow2() + ";-1");

        // Subtracts the two counts from getOrderFlow4, e.g. 100 - 60 - 30 = 10. A non-positive
        // result retries with getOrderFlow3 and is floored at 0.
        int flat = packet.getOrderFlow4() - packet.getOrderFlow1() - packet.getOrderFlow2();
        if(flat <= 0){
            flat = packet.getOrderFlow3() - packet.getOrderFlow1() - packet.getOrderFlow2();
            if(flat <= 0){
                flat = 0;
            }
        }
        values.put("平盘数", String.valueOf(flat));
    }


}
