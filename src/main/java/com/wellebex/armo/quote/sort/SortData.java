package com.wellebex.armo.quote.sort;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.realtime.QuotePacket;
import com.wellebex.armo.quote.realtime.RealtimeResponseData;

import java.util.List;

/**
 * Reply of the sorted list (515): real-time records in the server's sort order.
 */
public class SortData extends RealtimeResponseData {
    public SortData(byte[] data) throws Exception {
        super(data);
    }

    public List<QuotePacket> getSortedList() {
        return getRecords();
    }

    public QuotePacket getSortedItem(CodeInfo codeInfo) {
        return findRecord(codeInfo);
    }
}
