package com.wellebex.armo.quote.leadtrend;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * One minute of an index's lead line: index price (i32 raw), lead index (float), volume and
 * money since the open (i64 each), up/down flag (i16), reserved (i16): 28 bytes.
 */
public class LeadTrendItem {
    public static final int SIZE = 28;

    private int price;
    private float leadIndex;
    private long totalVolume;
    private long totalAmount;
    private short flag;

    public LeadTrendItem() {
    }

    public LeadTrendItem(byte[] buf, int pos) {
        this.price = ByteConverter.toInt(buf, pos);
        this.leadIndex = ByteConverter.readFloat(buf, pos + 4);
        this.totalVolume = ByteConverter.toLong(buf, pos + 8);
        this.totalAmount = ByteConverter.toLong(buf, pos + 16);
        this.flag = ByteConverter.toShort(buf, pos + 24);
    }

    public int getPrice() { return this.price; }
    public void setPrice(int price) { this.price = price; }
    public float getLeadIndex() { return this.leadIndex; }
    public void setLeadIndex(float leadIndex) { this.leadIndex = leadIndex; }
    public long getTotalVolume() { return this.totalVolume; }
    public void setTotalVolume(long totalVolume) { this.totalVolume = totalVolume; }
    public long getTotalAmount() { return this.totalAmount; }
    public void setTotalAmount(long totalAmount) { this.totalAmount = totalAmount; }
    public short getFlag() { return this.flag; }
    public void setFlag(int flag) { this.flag = (short) flag; }
}
