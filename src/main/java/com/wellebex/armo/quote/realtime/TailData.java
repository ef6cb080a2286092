/*
 * Decodes the fixed 28-byte status block into immutable fields at fixed offsets. It checks the
 * buffer length once up front, so none of the later reads can run past the end.
 */
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Status block after a stock-market record: trading status, listing status, market state (one
 * byte each, one reserved), price step, limit up, limit down, previous settlement (i32 each),
 * after-hours deliver volume (i64): 28 bytes.
 */
public class TailData {
    public static final int SIZE = 28;

    private final int tradingStatus;
    private final int listingStatus;
    private final int marketState;
    private final int priceStep;
    private final int highLimit;
    private final int lowLimit;
    private final int prevSettlement;
    private final long deliverVolume;

    public TailData(byte[] buf, int pos) throws Exception {
        // Example: pos 100 needs a buffer of at least 128 bytes.
        if (buf.length < pos + SIZE) {
            throw new Exception("tail data truncated");
        }
        // Masking with 0xFF keeps each status byte in 0..255 instead of turning it negative.
        this.tradingStatus = buf[pos] & 0xFF;
        this.listingStatus = buf[pos + 1] & 0xFF;
        this.marketState = buf[pos + 2] & 0xFF;
        // Offset 3 is the reserved byte and is skipped; the i32 fields start at 4 and step by 4 up
        // to 16.
        this.priceStep = ByteConverter.toInt(buf, pos + 4);
        this.highLimit = ByteConverter.toInt(buf, pos + 8);
        this.lowLimit = ByteConverter.toInt(buf, pos + 12);
        this.prevSettlement = ByteConverter.toInt(buf, pos + 16);
        // The 64-bit volume fills bytes 20-27, the end of the block.
        this.deliverVolume = ByteConverter.toLong(buf, pos + 20);
    }

    public int getSize() {
        return SIZE;
    }

    public int getTradingStatus() {
        return this.tradingStatus;
    }

    public int getListingStatus() {
        return this.listingStatus;
    }

    public int getMarketState() {
        return this.marketState;
    }

    public int getPriceStep() {
        return this.priceStep;
    }

    public int getHighLimit() {
        return this.highLimit;
    }

    public int getLowLimit() {
        return this.lowLimit;
    }

    public int getPrevSettlement() {
        return this.prevSettlement;
    }

    public long getDeliverVolume() {
        return this.deliverVolume;
    }
}
