/*
 * Turns one part of a combined reply into its packet object. The function id is read from a header
 * over the part's first bytes, and that id picks the packet class, which is built over the whole
 * part. Null or too-short input, and any id not listed, give null, so callers must check the
 * result.
 */
package com.wellebex.armo.sdk.common.busi.quote.factory;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.LeadTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.LimitTickPacket;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SnapshotQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockTrendQuote;
import com.wellebex.armo.sdk.common.busi.quote.TradeDetailExtQuote;
import com.wellebex.armo.sdk.common.busi.quote.TradeDetailQuote3;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;

/**
 * Builds the reply packet of one part of a combined reply (function 36862) by the function id in
 * the part's own header. Unknown ids give null.
 * (Written by the quote part for the callers; armo owns the package.)
 */
public class QuoteFieldFactory {

    public static BaseQuote create(byte[] body) {
        // The header needs QuoteHeader.SIZE bytes; a shorter part returns null instead of reading
        // past its end.
        if (body == null || body.length < QuoteHeader.SIZE) {
            return null;
        }
        // Each case gets the whole body, header included, so the packet parses the header again
        // itself.
        switch (new QuoteHeader(body, 0).getType()) {
            case 1039:
                // The field snapshot here becomes a QuoteSnapshotPacket, not a
                // StockSnapshotResponse.
                return new QuoteSnapshotPacket(body);
            case 513:
                return new RealtimeQuotePacket(body);
            // 527 and 4623 lead to two different classes whose names differ only in letter case:
            // RealTimeQuote and RealtimeQuote.
            case 527:
                return new RealTimeQuote(body);
            case 565:
                return new SnapshotQuote(body);
            case 4623:
                return new RealtimeQuote(body);
            case 769:
                return new StockTrendQuote(body);
            case 779:
                return new StockMinuteQuote(body);
            case 1794:
                return new LeadTrendPacket(body);
            case 1539:
                return new LimitTickPacket(body);
            case 1035:
                return new PrevCloseQuote(body);
            case 1554:
                return new TradeDetailQuote3(body);
            case 1555:
                return new TradeDetailExtQuote(body);
            default:
                return null;
        }
    }
}
