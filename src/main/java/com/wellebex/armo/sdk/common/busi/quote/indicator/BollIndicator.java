/*
 * Computes the DIFF, DEA and MACD histogram lines from two exponential averages of the close and a
 * signal average of their difference. The lines are indexed 0, 1 and 2 in that order.
 */
package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * The oscillator lines its callers read: DIFF = EMA(close, short) - EMA(close, long), DEA =
 * EMA(DIFF, signal), MACD = 2 * (DIFF - DEA); periods default 12, 26, 9.
 */
public class BollIndicator extends Indicator {
    private static int[] periods = {12, 26, 9};

    public BollIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    @Override
    protected void calculate() {
        float[] c = closes();
        // Periods at index 0 and 1 are the fast and slow EMA lengths, and index 2 is the signal
        // length. Each falls back to its default when it is missing or non-positive.
        float[] s = ema(c, period(periods, 0, 12));
        float[] l = ema(c, period(periods, 1, 26));
        float[] diff = new float[c.length];
        for (int i = 0; i < c.length; i++) {
            diff[i] = s[i] - l[i];
        }
        // DEA smooths DIFF itself, so it must run after the full diff array is filled.
        float[] dea = ema(diff, period(periods, 2, 9));
        float[] macd = new float[c.length];
        for (int i = 0; i < c.length; i++) {
            // For example, DIFF 0.5 and DEA 0.3 give 2 * 0.2 = 0.4.
            macd[i] = 2 * (diff[i] - dea[i]);
        }
        this.lines = new float[][]{diff, dea, macd};
    }

    public float getDiff(int i) { return getValue(0, i); }
    public float getDea(int i) { return getValue(1, i); }
    public float getMacd(int i) { return getValue(2, i); }
}
