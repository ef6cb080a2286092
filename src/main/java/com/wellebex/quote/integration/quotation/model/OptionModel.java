/*
 * Quote model whose top row shows 总手, 现手, 持仓 and 单张成本, with no trade group built. loadFromFields
 * sets lotSize and the contract multiplier. Until it runs, the multiplier stays at 10000, and
 * quotes or kline data are scaled with those defaults.
 */
package com.wellebex.quote.integration.quotation.model;

import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.model.StockHeaderKlineModel;

public class OptionModel extends AbstractQuoteModel {
    private int multiplier = 10000;

    @Override
    public String[] getPriceFieldNames() {
        return FieldLabels.optionFields;
    }

    @Override
    public String[] getTradeFieldNames() {
        // Returning null makes FieldGridBuilder skip the trade group.
        return null;
    }

    @Override
    public void fillQuote(Stock stock, RealtimeQuotePacket packet) {
        values.clear();

        // Values are divided by lotSize. 总手 and 持仓 keep two decimals, while 现手 is truncated to an
        // int.
        values.put("总手", CommonUtils.formatNumber((packet.getVolume() / (float) lotSize) + "", 2));
        values.put("现手", String.valueOf((int) (packet.getTickAmount() / lotSize)));
        values.put("持仓", CommonUtils.formatNumber((packet.getOrderCount() / (float) lotSize) + "", 2));

        float price = packet.getNewPrice();
        if(price == 0){
            // 价格为 0 时使用昨收
            price = stock.getPrevClosePrice();
        }
        // A price that is still zero after the fallback shows "--". Otherwise, for example, 0.1234
        // * 10000 gives "1234.00".
        if(price == 0){
            values.put("单张成本", "--");
        }else{
            values.put("单张成本", SecurityTypeConfig.TWO_DECIMAL.format(price * multiplier));
        }
    }

    @Override
    public void loadFromFields(Stock stock, QuoteSnapshotPacket snapshot) {
        // Does not call super and leaves values untouched; it only updates lotSize and the
        // multiplier.
        lotSize = resolveLotSize(stock, snapshot);
        multiplier = snapshot.getOptionInfo().getContractUnit();
    }

    @Override
    public void loadFromKline(Stock stock, StockHeaderKlineModel model) {
        if (stock != null && model != null) {
            // Data type 1 shows the total amount unchanged in 总手; any other type shows it per lot
            // in 现手. 持仓 is "--" in both cases.
            if(model.getDataType() == 1){
                values.put("总手", CommonUtils.formatNumber(model.getTotalDealAmount() + "", 2));
                values.put("现手", "--");
                values.put("持仓", "--");
            }else{
                values.put("总手", "--");
                values.put("现手", String.valueOf((int) (model.getTotalDealAmount() / lotSize)));
                values.put("持仓", "--");
            }

            values.put("单张成本", SecurityTypeConfig.TWO_DECIMAL.format(model.getNewPrice() * multiplier));
        }
    }
}
