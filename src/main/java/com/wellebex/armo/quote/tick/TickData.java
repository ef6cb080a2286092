/*
 * Parses a tick reply into TickItem objects in buffer order. It checks the declared count against
 * the buffer length before decoding any item.
 */
package com.wellebex.armo.quote.tick;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the tick-detail functions: the 16-byte header, tick count (i32), then the ticks,
 * oldest first.
 */
public class TickData extends QuotePacket {
    private final List<TickItem> items = new ArrayList<TickItem>();

    public TickData(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        int count = ByteConverter.toInt(data, pos);
        pos += 4;
        // The product is computed in long, so a huge count cannot wrap, and a negative count is
        // rejected. Example: a count of 10 needs 16 + 4 + 240 = 260 bytes.
        if (count < 0 || pos + (long) count * TickItem.SIZE > data.length) {
            throw new Exception("tick reply truncated");
        }
        for (int i = 0; i < count; i++) {
            this.items.add(new TickItem(data, pos));
            pos += TickItem.SIZE;
        }
    }

    public List<TickItem> getItems() {
        return this.items;
    }
}
