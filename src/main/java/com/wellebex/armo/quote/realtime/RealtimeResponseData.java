/*
 * Decodes a multi-record real-time reply into QuotePacket records kept in arrival order. It copies
 * each record's previous close from its extra info into its body so that the body's change rate
 * works. Records vary in length, so each offset comes from the previous record's packet length.
 */
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the real-time functions: the 16-byte header, record count (i16), reserved (i16),
 * then the records (CodeInfo, QuoteExtraInfo, body, and for the stock market the tail).
 */
public class RealtimeResponseData extends com.wellebex.armo.quote.QuotePacket {
    private final List<QuotePacket> records = new ArrayList<QuotePacket>();

    public RealtimeResponseData(byte[] data) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        // The count is read as 16 bits, and the 4-byte step also skips the reserved 16 bits that
        // follow it.
        int count = ByteConverter.toShort(data, pos);
        pos += 4;
        for (int i = 0; i < count; i++) {
            QuotePacket record = new QuotePacket(data, pos);
            record.getBody().setPreClosePrice(record.getExtraInfo().getPrevClose());
            pos += record.getPacketLength();
            this.records.add(record);
        }
    }

    public List<QuotePacket> getRecords() {
        return this.records;
    }

    public List<QuotePacket> getQuoteList() {
        return this.records;
    }

    public QuotePacket findRecord(CodeInfo codeInfo) {
        for (QuotePacket record : this.records) {
            // Linear scan using CodeInfo.equals; the first match wins, and the result is null when
            // nothing matches.
            if (record.getCodeInfo().equals(codeInfo)) {
                return record;
            }
        }
        return null;
    }
}
