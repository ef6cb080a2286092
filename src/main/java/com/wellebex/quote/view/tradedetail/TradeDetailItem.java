/*
 * Decodes one trade record from a byte buffer and exposes its price and time.
 */
package com.wellebex.quote.view.tradedetail;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

public class TradeDetailItem {

    private int price;          // 价格

    private int volume;         //成交量

    private long time;          //成交时间

    private long bidOrderNo;    //申买号

    private long askOrderNo;    //申卖号

    /**
     * Reads five fields in order from offset: price and volume as 4-byte ints, then time, bid
     * order and ask order numbers as 8-byte longs, 32 bytes in all.
     */
    public TradeDetailItem(byte[] buffer, int offset) {

        price = ByteConverter.bytesToInt(buffer, offset);
        offset += 4;
        volume = ByteConverter.bytesToInt(buffer, offset);
        offset += 4;
        time = ByteConverter.bytesToLong(buffer, offset);
        offset += 8;
        bidOrderNo = ByteConverter.bytesToLong(buffer,offset);
        offset += 8;
        askOrderNo = ByteConverter.bytesToLong(buffer, offset);
        offset += 8;
    }

    public int getPrice() {
        return price;
    }

    public long getTime() {
        return time;
    }
}
