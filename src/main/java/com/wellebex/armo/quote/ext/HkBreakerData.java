/*
 * Parses an HK breaker reply by reading the header, then an i32 count of 28-byte records. Each
 * record is decoded twice, once as CasData and once as VcmData, into two parallel lists with
 * matching indexes, so the caller picks the view that fits the function.
 */
package com.wellebex.armo.quote.ext;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the HK breaker functions: the 16-byte header, item count (i32), then the items
 * (CasData for 2068, VcmData for 2066; both 28 bytes).
 */
public class HkBreakerData extends QuotePacket {
    private final List<CasData> cas = new ArrayList<CasData>();
    private final List<VcmData> vcm = new ArrayList<VcmData>();

    public HkBreakerData(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        int count = ByteConverter.toInt(data, pos);
        pos += 4;
        // The size check uses CasData.SIZE for both views. Count 4 needs 20 + 112 = 132 bytes,
        // computed in long to avoid overflow.
        if (count < 0 || pos + (long) count * CasData.SIZE > data.length) {
            throw new Exception("breaker reply truncated");
        }
        for (int i = 0; i < count; i++) {
            this.cas.add(new CasData(data, pos));
            this.vcm.add(new VcmData(data, pos));
            pos += CasData.SIZE;
        }
    }

    public long getCount() {
        return this.cas.size();
    }

    public CasData getItem(int index) {
        return this.cas.get(index);
    }

    public VcmData getData(int index) {
        return this.vcm.get(index);
    }
}
