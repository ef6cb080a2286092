package com.wellebex.armo.quote;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Reply of function 2306: the 16-byte header, the server's trading date (i32 yyyyMMdd), its
 * time (i32 HHmmss) and the market's total volume so far (i64).
 */
public class HistoryMinuteData extends QuotePacket {
    private final int date;
    private final int time;
    private final long totalVolume;

    public HistoryMinuteData(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        if (data.length < pos + 16) {
            throw new Exception("history reply truncated");
        }
        this.date = ByteConverter.toInt(data, pos);
        this.time = ByteConverter.toInt(data, pos + 4);
        this.totalVolume = ByteConverter.toLong(data, pos + 8);
    }

    public int getDate() {
        return this.date;
    }

    public int getTime() {
        return this.time;
    }

    public long getTotalVolume() {
        return this.totalVolume;
    }
}
