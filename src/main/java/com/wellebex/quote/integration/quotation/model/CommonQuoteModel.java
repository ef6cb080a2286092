/*
 * Default quote model: it selects the limit-trade and valuation label sets and fills both quote
 * and valuation entries on each realtime update.
 */
package com.wellebex.quote.integration.quotation.model;

import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.common.model.Stock;

public class CommonQuoteModel extends AbstractQuoteModel {
    @Override
    public String[] getPriceFieldNames() {
        return FieldLabels.basicPriceFields;
    }

    @Override
    public String[] getTradeFieldNames() {
        return FieldLabels.limitTradeFields;
    }

    @Override
    public String[] getValuationFieldNames() {
        return FieldLabels.valuationFields;
    }

    @Override
    public void fillQuote(Stock m_stockInfo, RealtimeQuotePacket realtimeQuote) {
        // Starts from an empty map, so entries from earlier calls do not carry over into this
        // update.
        this.values.clear();
        fillValuationValues(m_stockInfo, realtimeQuote);
    }
}
