package com.wellebex.armo.quote;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * The block between a record's CodeInfo and its body: previous close (i32), tick count (i32),
 * tick amount, tick buy amount, tick sell amount (i32 each, or i64 in the wide 36-byte form),
 * tick direction (i16), tick size (i16): 24 bytes, 36 wide.
 */
public class QuoteExtraInfo extends TradeStatsData {
    private final int prevClose;
    private final boolean wide;

    public QuoteExtraInfo(byte[] buf, int pos, boolean wide) {
        this.wide = wide;
        this.prevClose = ByteConverter.toInt(buf, pos);
        pos += 4;
        this.tickCount = ByteConverter.toInt(buf, pos);
        pos += 4;
        if (wide) {
            this.tickAmount = ByteConverter.toLong(buf, pos);
            this.tickBuyAmount = ByteConverter.toLong(buf, pos + 8);
            this.tickSellAmount = ByteConverter.toLong(buf, pos + 16);
            pos += 24;
        } else {
            this.tickAmount = ByteConverter.toUnsignedInt(buf, pos);
            this.tickBuyAmount = ByteConverter.toUnsignedInt(buf, pos + 4);
            this.tickSellAmount = ByteConverter.toUnsignedInt(buf, pos + 8);
            pos += 12;
        }
        this.tickDirection = ByteConverter.toShort(buf, pos);
        this.tickSize = ByteConverter.toShort(buf, pos + 2);
    }

    public int getPrevClose() {
        return this.prevClose;
    }

    public int getSize() {
        return this.wide ? 36 : 24;
    }
}
