package com.wellebex.armo.quote.trend;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * One intraday minute: price (i32 raw) and volume traded since the open (i32; i64 in 64-bit
 * mode): 8 bytes, 12 wide.
 */
public class TrendItem {
    private int price;
    private long volume;

    public TrendItem() {
    }

    public TrendItem(byte[] buf, int pos) {
        this.price = ByteConverter.toInt(buf, pos);
        this.volume = wide() ? ByteConverter.toLong(buf, pos + 4) : ByteConverter.toInt(buf, pos + 4);
    }

    static boolean wide() {
        return DtkConfig.getInstance().getQuoteBits() == 64;
    }

    public static int size() {
        return wide() ? 12 : 8;
    }

    public int getPrice() {
        return this.price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getVolume() {
        return this.volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }
}
