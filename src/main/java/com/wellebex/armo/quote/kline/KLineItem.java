/*
 * Holds one K-line bar, decoded either from a reply buffer or built from values. A global 64-bit
 * quote setting controls both the byte width of volume and amount and the record size that size()
 * reports. KLineData steps through a reply with size() and decodes each bar with the buffer
 * constructor, so the two must agree.
 */
package com.wellebex.armo.quote.kline;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * One bar: date (i32, yyyyMMdd, or for minute periods years since 1990 then MMddHHmm, unsigned), open, high, low, close (i32
 * raw prices), volume and amount (u32 each, i64 in 64-bit mode), open interest and settlement
 * price (i32 each, futures; 0 otherwise): 36 bytes, 44 wide.
 */
public class KLineItem {
    private int date;
    private int open;
    private int high;
    private int low;
    private int close;
    private long volume;
    private long amount;
    private int openInterest;
    private int settlement;

    /**
     * Bars built here keep openInterest and settlement at 0, as for non-futures data.
     */
    public KLineItem(int date, int open, int high, int low, int close, long volume, long amount) {
        this.date = date;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
        this.amount = amount;
    }

    /**
     * In the narrow layout, volume is at 20 and amount at 24 (u32), open interest at 28 and
     * settlement at 32, for 36 bytes in total. In the wide layout, volume is at 20 and amount at
     * 28 (i64), open interest at 36 and settlement at 40, for 44 bytes. Advancing pos lets the two
     * tail reads share one pair of offsets.
     */
    public KLineItem(byte[] buf, int pos) {
        this.date = ByteConverter.toInt(buf, pos);
        this.open = ByteConverter.toInt(buf, pos + 4);
        this.high = ByteConverter.toInt(buf, pos + 8);
        this.low = ByteConverter.toInt(buf, pos + 12);
        this.close = ByteConverter.toInt(buf, pos + 16);
        // wide() is read again for each bar, so the quote-bits setting must not change while a
        // reply is being parsed. Otherwise the offsets here would drift from the step of size().
        if (wide()) {
            this.volume = ByteConverter.toLong(buf, pos + 20);
            this.amount = ByteConverter.toLong(buf, pos + 28);
            pos += 36;
        } else {
            this.volume = ByteConverter.toUnsignedInt(buf, pos + 20);
            this.amount = ByteConverter.toUnsignedInt(buf, pos + 24);
            pos += 28;
        }
        this.openInterest = ByteConverter.toInt(buf, pos);
        this.settlement = ByteConverter.toInt(buf, pos + 4);
    }

    /**
     * Reads DtkConfig on every call. Any value other than 64 means the narrow u32 layout.
     */
    private static boolean wide() {
        return DtkConfig.getInstance().getQuoteBits() == 64;
    }

    /**
     * Returns the per-bar step used to walk a reply, 44 in 64-bit mode and 36 otherwise. It
     * matches the offsets consumed by the buffer constructor.
     */
    public static int size() {
        return wide() ? 44 : 36;
    }

    public int getDate() { return this.date; }
    public long getTime() { return this.date & 0xFFFFFFFFL; } // a minute bar's time passes 2^31 (years since 1990, MMddHHmm)
    public int getOpenInterest() { return this.openInterest; }
    public int getSettlement() { return this.settlement; }
    /**
     * Returns the same field as getSettlement.
     */
    public int getSettlementPrice() { return this.settlement; }
    public int getOpen() { return this.open; }
    public int getHigh() { return this.high; }
    public int getLow() { return this.low; }
    public int getClose() { return this.close; }
    public long getVolume() { return this.volume; }
    public long getAmount() { return this.amount; }
    public void setDate(int date) { this.date = date; }
    public void setOpen(int open) { this.open = open; }
    public void setHigh(int high) { this.high = high; }
    public void setLow(int low) { this.low = low; }
    public void setClose(int close) { this.close = close; }
    public void setVolume(long volume) { this.volume = volume; }
    public void setAmount(long amount) { this.amount = amount; }
}
