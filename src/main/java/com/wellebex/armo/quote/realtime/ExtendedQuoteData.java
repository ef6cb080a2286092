package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Extended real-time body: the stock layout followed by the price precision (i32) and 12
 * reserved bytes.
 */
public class ExtendedQuoteData extends StockRealTimeData {
    public ExtendedQuoteData(byte[] buf, int pos) throws Exception {
        super(buf, pos);
        this.pricePrecision = ByteConverter.toInt(buf, pos + super.getSize());
    }

    @Override
    public int getSize() {
        return super.getSize() + 16;
    }
}
