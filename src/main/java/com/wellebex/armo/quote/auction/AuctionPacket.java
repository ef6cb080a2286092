/*
 * Parses a dynamic auction reply. The superclass reads the header, then the i32 count after it
 * tells how many 20-byte AuctionItem records follow, and these are decoded in order into the list.
 */
package com.wellebex.armo.quote.auction;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Dynamic auction reply (538): the 16-byte header, item count (i32), then the items.
 */
public class AuctionPacket extends QuotePacket {
    private final List<AuctionItem> items = new ArrayList<AuctionItem>();

    public AuctionPacket(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        int count = ByteConverter.toInt(data, pos);
        pos += 4;
        // Computed in long so a large count cannot overflow int; for example, count 3 needs 20 +
        // 60 = 80 bytes.
        if (count < 0 || pos + (long) count * AuctionItem.SIZE > data.length) {
            throw new Exception("reply truncated");
        }
        for (int i = 0; i < count; i++) {
            this.items.add(new AuctionItem(data, pos));
            pos += AuctionItem.SIZE;
        }
    }

    public List<AuctionItem> getItems() {
        return this.items;
    }
}
