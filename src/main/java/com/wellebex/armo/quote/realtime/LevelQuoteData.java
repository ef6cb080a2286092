package com.wellebex.armo.quote.realtime;

/**
 * Level-2 book body, laid out as DepthQuoteData.
 */
public class LevelQuoteData extends DepthQuoteData {
    public LevelQuoteData(byte[] buf, int pos) throws Exception {
        super(buf, pos);
    }
}
