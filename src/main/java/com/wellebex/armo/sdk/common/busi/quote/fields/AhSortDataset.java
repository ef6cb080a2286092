/*
 * Parses the A/H sorted list reply into fixed-size AhSortItem records. The size check runs before
 * any item is built, so a short reply fails as a whole rather than being parsed in part.
 */
package com.wellebex.armo.sdk.common.busi.quote.fields;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * A/H sorted list reply (5020): the 16-byte header, item count (i32), then the items.
 */
public class AhSortDataset extends QuotePacket {
    private final List<AhSortItem> items = new ArrayList<AhSortItem>();

    public AhSortDataset(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        int count = ByteConverter.toInt(data, pos);
        pos += 4;
        // The long product stops a large count from overflowing int. For example, a count of 3
        // needs 16 + 4 + 3 × 20 = 80 bytes, and a negative count is rejected.
        if (count < 0 || pos + (long) count * AhSortItem.SIZE > data.length) {
            throw new Exception("reply truncated");
        }
        for (int i = 0; i < count; i++) {
            this.items.add(new AhSortItem(data, pos));
            pos += AhSortItem.SIZE;
        }
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * ArrayList.get throws for an index outside 0 to getCount() - 1.
     */
    public AhSortItem getItem(int index) {
        return this.items.get(index);
    }
}
