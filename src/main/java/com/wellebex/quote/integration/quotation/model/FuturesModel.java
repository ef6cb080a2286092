/*
 * Quote model that adds 持仓, 增仓 and 均价 from realtime packets to the common quote values. From
 * snapshot fields it sets 涨停 and 跌停, using getHighLimit and getLowLimit.
 */
package com.wellebex.quote.integration.quotation.model;

import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;

public class FuturesModel extends AbstractQuoteModel {

    @Override
    public String[] getPriceFieldNames() {
        return FieldLabels.futuresBasicFields;
    }

    @Override
    public String[] getTradeFieldNames() {
        return FieldLabels.futuresExtendedFields;
    }

    @Override
    public void fillQuote(Stock stock, RealtimeQuotePacket packet) {
        // Clearing first also drops the 涨停 and 跌停 entries set by loadFromFields.
        values.clear();
        fillQuoteValues(stock, packet);

        values.put("持仓", packet.getOrderCountString());
        values.put("增仓", packet.getNetOrderCount());

        float mEveragePrice = packet.getTurnoverRatio();
        // 均价 holds the formatted value, a ';', and the result of comparing that value with the
        // previous close.
        String chiChiRatio = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo()).format(mEveragePrice) + ";" + compareTrend(mEveragePrice, stock.getPrevClosePrice());
        values.put("均价", chiChiRatio);
    }

    @Override
    public void loadFromFields(Stock stock, QuoteSnapshotPacket snapshot) {
        super.loadFromFields(stock, snapshot);
        // Clearing after super discards any entries it put in values, leaving only the two limits.
        values.clear();

        float ratio = CommonUtils.getPriceUnit(stock.getCodeInfo());
        // Raw limits are divided by the price unit before formatting; for example, 12345 / 1000
        // gives 12.345. The ';1' and ';-1' markers are fixed for the two entries.
        float tempValue = snapshot.getHighLimit() / ratio;
        values.put("涨停",
                SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo()).format(tempValue)
                        + ";1");

        tempValue = snapshot.getLowLimit() / ratio;
        values.put("跌停",
                SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo()).format(tempValue)
                        + ";-1");
    }
}
