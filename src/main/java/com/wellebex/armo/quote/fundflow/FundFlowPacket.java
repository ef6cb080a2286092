/*
 * Parses a capital-flow reply into a list of FundFlowItem. The whole buffer goes to QuotePacket
 * from offset 0. The body then starts at QuoteHeader.SIZE, where an i32 count is followed by count
 * records of FundFlowItem.SIZE bytes each.
 */
package com.wellebex.armo.quote.fundflow;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Capital-flow reply (push 105): the 16-byte header, item count (i32), then the items.
 */
public class FundFlowPacket extends QuotePacket {
    private final List<FundFlowItem> items = new ArrayList<FundFlowItem>();

    public FundFlowPacket(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        int count = ByteConverter.toInt(data, pos);
        pos += 4;
        // The long cast keeps a huge count from overflowing int before the comparison. With count
        // 3, items start at 20 and need 20 + 3 * 56 = 188 bytes, so a 150-byte reply throws. Count
        // 0 passes and gives an empty list.
        if (count < 0 || pos + (long) count * FundFlowItem.SIZE > data.length) {
            throw new Exception("reply truncated");
        }
        for (int i = 0; i < count; i++) {
            this.items.add(new FundFlowItem(data, pos));
            pos += FundFlowItem.SIZE;
        }
    }

    public List<FundFlowItem> getItems() {
        return this.items;
    }
}
