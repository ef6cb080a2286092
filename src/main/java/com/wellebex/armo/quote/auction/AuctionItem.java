/*
 * Decodes one fixed 20-byte auction tick, read from a buffer at a given offset, into immutable
 * fields. The caller must make sure 20 bytes are present from that offset.
 */
package com.wellebex.armo.quote.auction;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Auction tick: date (i32 yyyyMMdd), time (i32 HHmmss), matched price (i32 raw), matched volume (i64): 20 bytes.
 */
public class AuctionItem {
    public static final int SIZE = 20;

    private final int date;
    private final int time;
    private final int price;
    private final long volume;

    public AuctionItem(byte[] buf, int pos) {
        this.date = ByteConverter.toInt(buf, pos + 0);
        this.time = ByteConverter.toInt(buf, pos + 4);
        this.price = ByteConverter.toInt(buf, pos + 8);
        // The volume occupies bytes 12 to 19 of the record, so an item starting at pos 36 reads
        // its volume from byte 48.
        this.volume = ByteConverter.toLong(buf, pos + 12);
    }

    public int getDate() {
        return this.date;
    }

    public int getTime() {
        return this.time;
    }

    public int getPrice() {
        return this.price;
    }

    public long getVolume() {
        return this.volume;
    }
}
