/*
 * Parses a batch of monitor records from a byte buffer: a 4-byte sequence, a 4-byte count, then
 * that many MonitorRecord entries packed back to back.
 */
package com.wellebex.armo.quote.monitor;

import com.wellebex.armo.quote.QuoteBody;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

public class MonitorBody extends QuoteBody {

    private int sequence;

    private int count;  //数量

    private List<MonitorRecord> items; // 记录列表

    public MonitorBody() {
    }

    public MonitorBody(byte[] buff) throws Exception {
        this(buff, 0);
    }

    /**
     * Any exception from a record, such as a length running past the buffer, propagates to the
     * caller.
     */
    public MonitorBody(byte[] buff, int offset) throws Exception {
        int pos = offset;
        this.sequence = ByteConverter.bytesToInt(buff, pos);
        pos += 4;
        this.count = ByteConverter.bytesToInt(buff, pos);
        pos += 4;
        // items stays null when count is zero or negative; each record's getSize moves pos to the
        // start of the next one.
        if (this.count > 0) {
            this.items = new ArrayList();
            MonitorRecord item;
            for (int i = 0; i < this.count; i++) {
                item = new MonitorRecord(buff, pos);
                pos += item.getSize();
                this.items.add(item);
            }
        }
    }

    public int getCount() {
        return count;
    }

    public List<MonitorRecord> getItems() {
        return items;
    }
}
