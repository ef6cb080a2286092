package com.wellebex.armo.quote.minute;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Reply of the historical intraday function (783): the 16-byte header, day count (u16), then
 * per day its date (i32 yyyyMMdd), previous close (i32 raw), minute count (u16) and minutes.
 */
public class MinuteData extends QuotePacket {
    private final MinuteGroup group = new MinuteGroup();

    public MinuteData(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        int days = ByteConverter.toShort(data, pos) & 0xFFFF;
        pos += 2;
        for (int d = 0; d < days; d++) {
            MinuteSegment segment = new MinuteSegment(ByteConverter.toInt(data, pos), ByteConverter.toInt(data, pos + 4));
            int count = ByteConverter.toShort(data, pos + 8) & 0xFFFF;
            pos += 10;
            if (pos + (long) count * MinutePoint.SIZE > data.length) {
                throw new Exception("minute reply truncated");
            }
            for (int i = 0; i < count; i++) {
                segment.getPoints().add(new MinutePoint(data, pos, i, segment.getDate()));
                pos += MinutePoint.SIZE;
            }
            this.group.getSegments().add(segment);
        }
    }

    public MinuteGroup getGroup() {
        return this.group;
    }
}
