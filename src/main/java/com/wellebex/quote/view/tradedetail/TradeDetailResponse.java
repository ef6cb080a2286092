/*
 * Parses a trade-detail reply: a header, a record count, a sequence number, then that many trade
 * records.
 */
package com.wellebex.quote.view.tradedetail;

import com.wellebex.armo.quote.QuoteData;
import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

public class TradeDetailResponse extends QuoteData {

    private int count;  //个数
    private int sequenceNo;  // 附加序号

    private List<TradeDetailItem> items;

    public TradeDetailResponse(byte[] buffer) throws Exception {
        this(buffer, 0);
    }

    public TradeDetailResponse(byte[] buffer, int offset) throws Exception {
        header = new QuoteHeader(buffer, offset);
        // The header takes 16 bytes, so count sits at offset+16 and sequenceNo at offset+20.
        offset += 16;

        items = new ArrayList<TradeDetailItem>();

        count = ByteConverter.bytesToInt(buffer, offset);
        offset += 4;

        sequenceNo = ByteConverter.bytesToInt(buffer, offset);
        offset += 4;

        TradeDetailItem item;
        for (int i = 0; i < count; i++) {
            item = new TradeDetailItem(buffer, offset);
            // Records start at offset+24 and are spaced 40 bytes apart; with offset 0 and count 2
            // they begin at 24 and 64, and each item reads its first 32 bytes.
            offset += 40;
            items.add(item);
        }
    }

    public List<TradeDetailItem> getItems() {
        return items;
    }
}
