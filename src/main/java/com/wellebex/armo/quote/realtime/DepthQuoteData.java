package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Five-level book body: the stock layout, then levels 2-5, each bid price (i32), bid volume,
 * ask price (i32), ask volume (volumes i32, i64 in 64-bit mode).
 */
public class DepthQuoteData extends StockRealTimeData {
    public DepthQuoteData(byte[] buf, int pos) throws Exception {
        super(buf, pos);
        boolean wide = DtkConfig.getInstance().getQuoteBits() == 64;
        int p = pos + super.getSize();
        for (int i = 1; i < 5; i++) {
            this.bidPrices[i] = ByteConverter.toInt(buf, p);
            p += 4;
            this.bidVolumes[i] = wide ? ByteConverter.toLong(buf, p) : ByteConverter.toUnsignedInt(buf, p);
            p += wide ? 8 : 4;
            this.askPrices[i] = ByteConverter.toInt(buf, p);
            p += 4;
            this.askVolumes[i] = wide ? ByteConverter.toLong(buf, p) : ByteConverter.toUnsignedInt(buf, p);
            p += wide ? 8 : 4;
        }
    }

    @Override
    public int getSize() {
        return super.getSize() + 4 * (DtkConfig.getInstance().getQuoteBits() == 64 ? 24 : 16);
    }
}
