package com.wellebex.armo.quote;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of function 1035: the 16-byte header, item count (i32), then per security its CodeInfo,
 * previous close, limit-up and limit-down price (i32 raw each): 20 bytes.
 */
public class PrevCloseData extends QuotePacket {
    /** One security's previous close and price limits. */
    public static class Item {
        public CodeInfo codeInfo;
        private final int close;
        private final int high;
        private final int low;

        Item(byte[] buf, int pos) {
            this.codeInfo = new CodeInfo(buf, pos);
            this.close = ByteConverter.toInt(buf, pos + 8);
            this.high = ByteConverter.toInt(buf, pos + 12);
            this.low = ByteConverter.toInt(buf, pos + 16);
        }

        public int getClose() { return this.close; }
        public int getHigh() { return this.high; }
        public int getLow() { return this.low; }
    }

    private final List<Item> items = new ArrayList<Item>();

    public PrevCloseData(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        int count = ByteConverter.toInt(data, pos);
        pos += 4;
        for (int i = 0; i < count; i++) {
            this.items.add(new Item(data, pos));
            pos += 20;
        }
    }

    public List<Item> getPrevCloseList() {
        return this.items;
    }

    public Item getPrevCloseItem(CodeInfo code) {
        for (Item item : this.items) {
            if (item.codeInfo.equals(code)) {
                return item;
            }
        }
        return null;
    }
}
