package com.wellebex.armo.quote.realtime;

/**
 * Real-time body of an index: the stock layout, where the count fields carry the index's
 * figures (order count = index price in raw units, trade count, bid count = change rate in
 * 1/10000, ask count = amplitude, high count = volume ratio).
 */
public class IndexRealTimeData extends StockRealTimeData {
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
