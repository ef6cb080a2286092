package com.wellebex.armo.quote.realtime;

/**
 * Tick-detail body, read as TickQuoteData.
 */
public class TickDetailData extends TickQuoteData {
    public TickDetailData(byte[] buf, int pos) throws Exception {
        super(buf, pos);
    }
}
