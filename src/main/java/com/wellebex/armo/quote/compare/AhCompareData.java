/*
 * Parses an A/H comparison reply. After the superclass checks the header, an i32 count gives the
 * number of 28-byte AhCompareItem records, which are decoded in order into the list that
 * getCompareList returns.
 */
package com.wellebex.armo.quote.compare;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * A/H comparison reply (5005): the 16-byte header, item count (i32), then the items.
 */
public class AhCompareData extends QuotePacket {
    private final List<AhCompareItem> items = new ArrayList<AhCompareItem>();

    public AhCompareData(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        int count = ByteConverter.toInt(data, pos);
        pos += 4;
        // A negative count, or one needing more bytes than are present, throws. Count 2 requires
        // 20 + 56 = 76 bytes, computed in long to avoid int overflow.
        if (count < 0 || pos + (long) count * AhCompareItem.SIZE > data.length) {
            throw new Exception("reply truncated");
        }
        for (int i = 0; i < count; i++) {
            this.items.add(new AhCompareItem(data, pos));
            pos += AhCompareItem.SIZE;
        }
    }

    public List<AhCompareItem> getCompareList() {
        return this.items;
    }
}
