package com.wellebex.armo.quote.kline;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the K-line functions: the 16-byte header, bar count (i32), then the bars oldest
 * first. Bars come as the server sends them (adjusted on the server when the request asked
 * for it); local ex-rights adjustment is KLinePacket's.
 */
public class KLineData extends QuotePacket {
    private final List<KLineItem> kLines = new ArrayList<KLineItem>();

    public KLineData(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        int count = ByteConverter.toInt(data, pos);
        pos += 4;
        int size = KLineItem.size();
        if (count < 0 || pos + (long) count * size > data.length) {
            throw new Exception("K-line reply truncated");
        }
        for (int i = 0; i < count; i++) {
            this.kLines.add(new KLineItem(data, pos));
            pos += size;
        }
    }

    public KLineData(byte[] data, boolean doAdjust) throws Exception {
        this(data);
    }

    public List<KLineItem> getKLines() {
        return this.kLines;
    }

    public int getDataCount() {
        return this.kLines.size();
    }

    /** Puts the first count of the given (older) bars in front of these, skipping dates held. */
    public void prependData(List<KLineItem> items, int count) {
        int first = this.kLines.isEmpty() ? Integer.MAX_VALUE : this.kLines.get(0).getDate();
        List<KLineItem> older = new ArrayList<KLineItem>();
        for (int i = 0; i < count && i < items.size(); i++) {
            if (items.get(i).getDate() < first) {
                older.add(items.get(i));
            }
        }
        this.kLines.addAll(0, older);
    }

    /** Adds the first count of the given (newer) bars behind these, a bar of the same date replacing it. */
    public void appendData(List<KLineItem> items, int count) {
        for (int i = 0; i < count && i < items.size(); i++) {
            KLineItem item = items.get(i);
            int n = this.kLines.size();
            if (n > 0 && this.kLines.get(n - 1).getDate() == item.getDate()) {
                this.kLines.set(n - 1, item);
            } else if (n == 0 || this.kLines.get(n - 1).getDate() < item.getDate()) {
                this.kLines.add(item);
            }
        }
    }
}
