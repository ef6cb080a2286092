/*
 * Parses a one-day intraday history reply into a Body that pairs the day's head with its list of
 * MinuteItem. Reading runs in order: the MinuteHistoryHeader sits right after the QuoteHeader, and
 * an i32 minute count and the 16-byte minutes follow it.
 */
package com.wellebex.armo.quote.minute;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the day intraday history (772): the 16-byte header, the day's MinuteHistoryHeader,
 * minute count (i32), then the minutes.
 */
public class MinuteHistoryPacket extends QuotePacket {
    /** The day's head and minutes. */
    public static class Body {
        /**
         * The constructor is package-private, so a Body is only built by the packet's parse. Its
         * list is the one the parse filled.
         */
        private final MinuteHistoryHeader header;
        private final List<MinuteItem> minutes;

        Body(MinuteHistoryHeader header, List<MinuteItem> minutes) {
            this.header = header;
            this.minutes = minutes;
        }

        public MinuteHistoryHeader getHeader() {
            return this.header;
        }

        public List<MinuteItem> getMinutes() {
            return this.minutes;
        }
    }

    private final Body body;

    public MinuteHistoryPacket(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        // With a 16-byte QuoteHeader, the day head covers bytes 16 to 39, the count sits at 40 and
        // the minutes start at 44.
        MinuteHistoryHeader head = new MinuteHistoryHeader(data, pos);
        pos += MinuteHistoryHeader.SIZE;
        int count = ByteConverter.toInt(data, pos);
        pos += 4;
        // With 240 minutes, the reply must hold 44 + 240 * 16 = 3884 bytes. A negative count or a
        // shorter buffer throws, and the long cast guards the product against int overflow.
        if (count < 0 || pos + (long) count * MinuteItem.SIZE > data.length) {
            throw new Exception("minute history truncated");
        }
        List<MinuteItem> minutes = new ArrayList<MinuteItem>();
        for (int i = 0; i < count; i++) {
            minutes.add(new MinuteItem(data, pos));
            pos += MinuteItem.SIZE;
        }
        this.body = new Body(head, minutes);
    }

    public Body getBody() {
        return this.body;
    }
}
