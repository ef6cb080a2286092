package com.wellebex.armo.quote.realtime;

/**
 * Market snapshot record: the stock layout; its seven count fields are the order-flow counts.
 */
public class QuoteSnapshot extends StockRealTimeData {
    public QuoteSnapshot(byte[] buf, int pos) throws Exception {
        super(buf, pos);
    }

    public short getOrderFlow1() { return (short) getTradeCount(); }
    public short getOrderFlow2() { return (short) getBidCount(); }
    public short getOrderFlow3() { return (short) getAskCount(); }
    public short getOrderFlow4() { return (short) getHighCount(); }
    public short getOrderFlow5() { return (short) getLowCount(); }
    public short getOrderFlow6() { return (short) getOpenCount(); }
    public short getOrderFlow7() { return (short) getCloseCount(); }
}
