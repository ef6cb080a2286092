/*
 * Parses a trend reply: a header at offset, a 4-byte point count 16 bytes after it, then that many
 * 16-byte points read in order into a list.
 */
package com.wellebex.winner.business.hswidget.trend;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时线应答包
 */
public class TrendResponse extends QuotePacket {
    private int count;

    private List<TrendPoint> items;


    public TrendResponse(byte[] data) throws Exception {
        this(data, 0);
    }

    public TrendResponse(byte[] data, int offset) throws Exception{

        header = new QuoteHeader(data, offset);

        // skip the 16-byte head
        int pos = offset + 16;

        count = ByteConverter.readInt(data, pos);

        pos += 4;

        // The count must fit the remaining bytes. With 100 bytes and offset 0, pos is 20, so at
        // most 80/16 = 5 points are accepted; a larger or negative count throws.
        if (count < 0 || count > (data.length - pos) / 16) {
            throw new Exception("invalid trend point count: " + count);
        }

        items = new ArrayList<TrendPoint>(count);
        for (int i = 0; i < count; i++){
            TrendPoint item = new TrendPoint(data, pos, false);
            pos += 16;
            items.add(item);
        }
    }

    public List<TrendPoint> getItems() {
        return items;
    }


    @Override
    public byte[] getBytes() {
        return bytes;
    }
}
