/*
 * Parses the ex-rights reply into one AdjustData per security, keyed by CodeInfo, after the base
 * packet has consumed the header. The constructor walks the buffer with a single cursor. Each
 * security takes CodeInfo.SIZE + 4 + n * AdjustFactor.SIZE bytes, and nothing records that length,
 * so each count must be read before the next block can be found.
 */
package com.wellebex.armo.sdk.common.busi.quote.fields.exright;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reply of function 1037: the 16-byte header, security count (i32), then per security its
 * CodeInfo, event count (i32) and the events.
 */
public class ExRightsData extends QuotePacket {
    /**
     * LinkedHashMap keeps securities in reply order. If two entries' CodeInfo compare equal, the
     * later one replaces the earlier one's events.
     */
    private final Map<CodeInfo, AdjustData> items = new LinkedHashMap<CodeInfo, AdjustData>();

    public ExRightsData(byte[] data) throws Exception {
        super(data, 0);
        // The body starts right after the fixed header, and count sits at that offset.
        int pos = QuoteHeader.SIZE;
        int count = ByteConverter.toInt(data, pos);
        pos += 4;
        for (int i = 0; i < count; i++) {
            AdjustData adjust = new AdjustData();
            adjust.codeInfo = new CodeInfo(data, pos);
            pos += CodeInfo.SIZE;
            int n = ByteConverter.toInt(data, pos);
            pos += 4;
            for (int j = 0; j < n; j++) {
                adjust.factors.add(new AdjustFactor(data, pos));
                pos += AdjustFactor.SIZE;
            }
            this.items.put(adjust.codeInfo, adjust);
        }
    }

    public AdjustData getItem(CodeInfo codeInfo) {
        return this.items.get(codeInfo);
    }

    /**
     * This is the number of distinct keys stored, which can be lower than the count field if keys
     * collided.
     */
    public long getCount() {
        return this.items.size();
    }
}
