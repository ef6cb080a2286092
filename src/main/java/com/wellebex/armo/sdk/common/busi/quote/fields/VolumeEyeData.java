/*
 * Parses the volume-eye reply into fixed-size VolumeEyeItem records. The whole item block is
 * checked against the buffer length before any item is built, so a short reply throws rather than
 * being parsed in part.
 */
package com.wellebex.armo.sdk.common.busi.quote.fields;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Volume-eye reply (5010): the 16-byte header, item count (i32), then the items.
 */
public class VolumeEyeData extends QuotePacket {
    private final List<VolumeEyeItem> items = new ArrayList<VolumeEyeItem>();

    public VolumeEyeData(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        int count = ByteConverter.toInt(data, pos);
        pos += 4;
        // The long product stops count × VolumeEyeItem.SIZE from overflowing int, and a negative
        // count is rejected as truncated too.
        if (count < 0 || pos + (long) count * VolumeEyeItem.SIZE > data.length) {
            throw new Exception("reply truncated");
        }
        for (int i = 0; i < count; i++) {
            this.items.add(new VolumeEyeItem(data, pos));
            pos += VolumeEyeItem.SIZE;
        }
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * ArrayList.get throws for an index outside 0 to getCount() - 1.
     */
    public VolumeEyeItem getItem(int index) {
        return this.items.get(index);
    }
}
