/*
 * Decodes one fixed 24-byte trade into immutable fields. The constructor does no bounds check, so
 * the caller must verify the buffer first, as TickData does.
 */
package com.wellebex.armo.quote.tick;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * One trade: minutes after midnight (i16), trade flag (u8: 0 buy, 1 sell, 2 neutral), second
 * flag (u8), price, buy price, sell price (i32 raw), volume (u32), open interest (u32): 24 bytes.
 */
public class TickItem {
    public static final int SIZE = 24;

    private final short minutes;
    private final byte tradeFlag;
    private final byte secondFlag;
    private final int price;
    private final int buyPrice;
    private final int sellPrice;
    private final long volume;
    private final long chiCang;

    public TickItem(byte[] buf, int pos) {
        // Example: 570 minutes after midnight is 09:30.
        this.minutes = ByteConverter.toShort(buf, pos);
        // The two flag bytes are kept as signed Java bytes, without masking.
        this.tradeFlag = buf[pos + 2];
        this.secondFlag = buf[pos + 3];
        this.price = ByteConverter.toInt(buf, pos + 4);
        this.buyPrice = ByteConverter.toInt(buf, pos + 8);
        this.sellPrice = ByteConverter.toInt(buf, pos + 12);
        // The unsigned 32-bit reads go into a long, so values above 2147483647 stay positive.
        this.volume = ByteConverter.toUnsignedInt(buf, pos + 16);
        this.chiCang = ByteConverter.toUnsignedInt(buf, pos + 20);
    }

    public short getMinutes() { return this.minutes; }
    public byte getTradeFlag() { return this.tradeFlag; }
    public byte getSecondFlag() { return this.secondFlag; }
    public int getPrice() { return this.price; }
    public int getBuyPrice() { return this.buyPrice; }
    public int getSellPrice() { return this.sellPrice; }
    public long getVolume() { return this.volume; }
    public long getChiCang() { return this.chiCang; }
}
