package com.wellebex.armo.sdk.common.busi.quote.dividend;

/**
 * One adjustment point: its day (yyyyMMdd) and the cumulative price factor from that day on.
 */
public class DividendItem {
    public int date;
    public float factor;

    public DividendItem(int date, float factor) {
        this.date = date;
        this.factor = factor;
    }
}
