/*
 * Parses a whole field-snapshot reply into its items. The field id list comes first and is shared
 * by every item. Items are read back to back, each one advancing by its own size, because text
 * fields make item lengths vary. Each item's code is also added to the packet's code list, and
 * getItem finds an item by a linear search.
 */
package com.wellebex.armo.sdk.common.busi.quote.data;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the field snapshot (1039): the 16-byte header, item count (u16), field count (u16),
 * the field ids (one byte each), then the items.
 */
public class StockSnapshotResponse extends QuotePacket {
    private final List<StockSnapshotItem> items = new ArrayList<StockSnapshotItem>();

    public StockSnapshotResponse(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        // Both counts are read as u16, from 0 to 65535.
        int count = ByteConverter.toShort(data, pos) & 0xFFFF;
        int fields = ByteConverter.toShort(data, pos + 2) & 0xFFFF;
        pos += 4;
        byte[] ids = new byte[fields];
        // The ids are copied once and the same array is passed to every item.
        System.arraycopy(data, pos, ids, 0, fields);
        pos += fields;
        for (int i = 0; i < count; i++) {
            StockSnapshotItem item = new StockSnapshotItem(data, pos, ids);
            // The next item starts exactly where this one ended; an item that reads a wrong size
            // shifts every later item.
            pos += item.getSize();
            this.items.add(item);
            getCodes().addCode(item.getCodeInfo());
        }
    }

    public List<StockSnapshotItem> getItemList() {
        return this.items;
    }

    public StockSnapshotItem getItem(CodeInfo code) {
        for (StockSnapshotItem item : this.items) {
            if (item.getCodeInfo().equals(code)) {
                return item;
            }
        }
        // Returns null when no item's CodeInfo equals the given code.
        return null;
    }
}
