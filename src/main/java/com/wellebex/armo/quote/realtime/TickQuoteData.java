package com.wellebex.armo.quote.realtime;

/**
 * Tick-statistics body, laid out as StockRealTimeData (its reference prices and counts are the
 * QuoteBody getters).
 */
public class TickQuoteData extends StockRealTimeData {
    public TickQuoteData(byte[] buf, int pos) throws Exception {
        super(buf, pos);
    }
}
