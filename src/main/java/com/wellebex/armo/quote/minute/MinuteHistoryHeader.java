package com.wellebex.armo.quote.minute;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Head of a day's intraday history: base time (i64, the day asked), opening price (i32 raw),
 * day volume (i64), previous close (i32 raw): 24 bytes.
 */
public class MinuteHistoryHeader {
    public static final int SIZE = 24;

    private final long baseTime;
    private final int openPrice;
    private final long totalVolume;
    private final int prevClose;

    public MinuteHistoryHeader(byte[] buf, int pos) {
        this.baseTime = ByteConverter.toLong(buf, pos);
        this.openPrice = ByteConverter.toInt(buf, pos + 8);
        this.totalVolume = ByteConverter.toLong(buf, pos + 12);
        this.prevClose = ByteConverter.toInt(buf, pos + 20);
    }

    public long getBaseTime() { return this.baseTime; }
    public int getOpenPrice() { return this.openPrice; }
    public long getTotalVolume() { return this.totalVolume; }
    public int getPrevClose() { return this.prevClose; }
}
