package com.wellebex.armo.quote.minute;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * One minute of a historical intraday day: price (i32 raw), volume of the minute (u32), volume
 * since the open (i64), money since the open (i64), open interest (u32), trade count (i32),
 * time (i32 hhmm): 36 bytes. Serial and date are the minute's position and its day.
 */
public class MinutePoint {
    public static final int SIZE = 36;

    private int price;
    private long volume;
    private long totalVolume;
    private long totalAmount;
    private long holdVolume;
    private int tradeCount;
    private int serial;
    private int date;
    private int time;

    public MinutePoint() {
    }

    public MinutePoint(byte[] buf, int pos, int serial, int date) {
        this.price = ByteConverter.toInt(buf, pos);
        this.volume = ByteConverter.toUnsignedInt(buf, pos + 4);
        this.totalVolume = ByteConverter.toLong(buf, pos + 8);
        this.totalAmount = ByteConverter.toLong(buf, pos + 16);
        this.holdVolume = ByteConverter.toUnsignedInt(buf, pos + 24);
        this.tradeCount = ByteConverter.toInt(buf, pos + 28);
        this.time = ByteConverter.toInt(buf, pos + 32);
        this.serial = serial;
        this.date = date;
    }

    public int getPrice() { return this.price; }
    public void setPrice(float price) { this.price = Math.round(price); }
    public long getVolume() { return this.volume; }
    public void setVolume(long volume) { this.volume = volume; }
    public long getTotalVolume() { return this.totalVolume; }
    public void setTotalVolume(long totalVolume) { this.totalVolume = totalVolume; }
    public long getTotalAmount() { return this.totalAmount; }
    public void setTotalAmount(long totalAmount) { this.totalAmount = totalAmount; }
    public long getHoldVolume() { return this.holdVolume; }
    public void setHoldVolume(long holdVolume) { this.holdVolume = holdVolume; }
    public int getTradeCount() { return this.tradeCount; }
    public void setTradeCount(int tradeCount) { this.tradeCount = tradeCount; }
    public int getSerial() { return this.serial; }
    public void setSerial(int serial) { this.serial = serial; }
    public int getDate() { return this.date; }
    public int getTime() { return this.time; }
    public void setDate(int date) { this.date = date; }
}
