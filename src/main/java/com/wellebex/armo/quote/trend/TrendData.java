/*
 * Parses an intraday reply in a fixed order: the extra info, then the real-time body, then the
 * minute items. create() chooses the body's layout from the header's code info. The body's
 * previous close is copied from the extra info so that its change rate works. Item width comes
 * from TrendItem.size(), which reads the quote-bits setting, so that setting must match the reply
 * or every item after the first is read at the wrong offset.
 */
package com.wellebex.armo.quote.trend;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.QuoteExtraInfo;
import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.quote.realtime.QuoteBody;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the intraday functions (769, 779): the 16-byte header, the security's QuoteExtraInfo
 * (24 bytes) and real-time body, minute count (i32), then the minutes from the open.
 */
public class TrendData extends QuotePacket {
    private final QuoteExtraInfo tradeStats;
    private final QuoteBody snapshot;
    private final List<TrendItem> items = new ArrayList<TrendItem>();

    public TrendData(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        CodeInfo codeInfo = this.header.getCodeInfo();
        this.tradeStats = new QuoteExtraInfo(data, pos, false);
        pos += this.tradeStats.getSize();
        this.snapshot = QuoteBody.create(codeInfo, data, pos);
        this.snapshot.setPreClosePrice(this.tradeStats.getPrevClose());
        pos += this.snapshot.getSize();
        int count = ByteConverter.toInt(data, pos);
        pos += 4;
        // The width is read once, so the bounds check and the loop step use the same value.
        // Example: 240 items at 8 bytes need 1920 bytes after the count.
        int size = TrendItem.size();
        // A negative count is rejected, and the product is computed in long so it cannot wrap.
        if (count < 0 || pos + (long) count * size > data.length) {
            throw new Exception("trend reply truncated");
        }
        for (int i = 0; i < count; i++) {
            this.items.add(new TrendItem(data, pos));
            pos += size;
        }
    }

    public QuoteBody getSnapshot() {
        return this.snapshot;
    }

    public QuoteExtraInfo getTradeStats() {
        return this.tradeStats;
    }

    public List<TrendItem> getItems() {
        return this.items;
    }
}
