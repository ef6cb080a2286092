/*
 * Parses a lead-line reply into a list of LeadTrendItem. After the QuotePacket header, an i32
 * count at QuoteHeader.SIZE is followed by count records of LeadTrendItem.SIZE bytes.
 */
package com.wellebex.armo.quote.leadtrend;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the lead-line function (1794): the 16-byte header, minute count (i32), then the
 * minutes.
 */
public class LeadTrendData extends QuotePacket {
    private final List<LeadTrendItem> items = new ArrayList<LeadTrendItem>();

    public LeadTrendData(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        int count = ByteConverter.toInt(data, pos);
        pos += 4;
        // A full day of 241 minutes needs 20 + 241 * 28 = 6768 bytes. A shorter buffer or a
        // negative count throws before any item is read. The long cast stops the product from
        // wrapping around.
        if (count < 0 || pos + (long) count * LeadTrendItem.SIZE > data.length) {
            throw new Exception("lead line truncated");
        }
        for (int i = 0; i < count; i++) {
            this.items.add(new LeadTrendItem(data, pos));
            pos += LeadTrendItem.SIZE;
        }
    }

    public List<LeadTrendItem> getItems() {
        return this.items;
    }
}
