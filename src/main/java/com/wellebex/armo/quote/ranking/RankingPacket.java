/*
 * Parses a ranking reply into a list of RankingItem. After the QuotePacket header, an i32 count at
 * QuoteHeader.SIZE is followed by count entries of RankingItem.SIZE bytes.
 */
package com.wellebex.armo.quote.ranking;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking reply (5003): the 16-byte header, item count (i32), then the items.
 */
public class RankingPacket extends QuotePacket {
    private final List<RankingItem> items = new ArrayList<RankingItem>();

    public RankingPacket(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        int count = ByteConverter.toInt(data, pos);
        pos += 4;
        // Fifty entries need 20 + 50 * 16 = 820 bytes. A negative or oversized count throws before
        // any parsing, so the list is never left partly filled.
        if (count < 0 || pos + (long) count * RankingItem.SIZE > data.length) {
            throw new Exception("reply truncated");
        }
        for (int i = 0; i < count; i++) {
            this.items.add(new RankingItem(data, pos));
            pos += RankingItem.SIZE;
        }
    }

    public List<RankingItem> getItems() {
        return this.items;
    }
}
