package com.wellebex.armo.quote.minute;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * One minute of a day's intraday history (772): price (i32 raw), volume since the open (u32),
 * money since the open (i64, yuan): 16 bytes.
 */
public class MinuteItem {
    public static final int SIZE = 16;

    private int price;
    private long volume;
    private final long amount;

    public MinuteItem(byte[] buf, int pos) {
        this.price = ByteConverter.toInt(buf, pos);
        this.volume = ByteConverter.toUnsignedInt(buf, pos + 4);
        this.amount = ByteConverter.toLong(buf, pos + 8);
    }

    public int getPrice() { return this.price; }
    public void setPrice(int price) { this.price = price; }
    public long getVolume() { return this.volume; }
    public void setVolume(long volume) { this.volume = volume; }

    /** Average traded price so far (money over volume), in yuan. */
    public float getTurnover() {
        return this.volume == 0 ? 0f : (float) this.amount / this.volume;
    }
}
