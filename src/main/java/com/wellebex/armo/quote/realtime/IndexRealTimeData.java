package com.wellebex.armo.quote.realtime;

/**
 * Real-time body of an index: the stock layout, where the count fields carry the index's
 * figures (order count = index price in raw units, trade count, bid count = change rate in
 * 1/10000, ask count = amplitude, high count = volume ratio). As a QuoteSnapshot its count fields
 * are also the order flows that the market-breadth readers take from an index record (rising,
 * falling and total counts: MoneyEffectWidget, MarketBreadthModel).
 */
public class IndexRealTimeData extends QuoteSnapshot {
    public IndexRealTimeData(byte[] buf, int pos) throws Exception {
        super(buf, pos);
    }

    public int getOrderCount() {
        return getNewPrice();
    }

    public int getIndexChangeRate() {
        return getBidCount();
    }

    public int getIndexAmplitude() {
        return getAskCount();
    }

    public float getAmplitudeRatio() {
        return getAskCount();
    }

    public int getIndexVolumeRatio() {
        return getHighCount();
    }
}
