/*
 * Computes Bollinger bands from the close. The middle line is an n-bar moving average, and the
 * outer lines sit k population standard deviations away. Lines are ordered upper, middle, lower,
 * matching the getters.
 */
package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * Bollinger bands (default 20, 2): MID = MA(close, n), UPPER/LOWER = MID +/- k standard
 * deviations over n bars.
 */
public class BollBandIndicator extends Indicator {
    private static int[] periods = {20, 2};

    public BollBandIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    @Override
    protected void calculate() {
        int n = period(periods, 0, 20);
        // The multiplier comes through period(), so it is an integer, and non-positive values fall
        // back to 2.
        int k = period(periods, 1, 2);
        float[] c = closes();
        float[] mid = ma(c, n);
        float[] up = new float[c.length];
        float[] low = new float[c.length];
        for (int i = 0; i < c.length; i++) {
            // The first n - 1 bars use every bar so far, matching how ma shortens its window.
            int from = Math.max(0, i - n + 1);
            double var = 0;
            for (int j = from; j <= i; j++) {
                // Deviations are taken around mid[i], the average of this same window, and divided
                // by the window length rather than by length minus 1. For example, closes 1, 2, 3
                // with n = 3 give mid 2, variance 2/3 and sd ≈ 0.816, so with k = 2 the bands are
                // ≈ 3.63 and 0.37.
                var += (c[j] - mid[i]) * (c[j] - mid[i]);
            }
            float sd = (float) Math.sqrt(var / (i - from + 1));
            up[i] = mid[i] + k * sd;
            low[i] = mid[i] - k * sd;
        }
        this.lines = new float[][]{up, mid, low};
    }

    public float getUpper(int i) { return getValue(0, i); }
    public float getMid(int i) { return getValue(1, i); }
    public float getLower(int i) { return getValue(2, i); }
    public float getUpperMax(int s, int e) { return range(0, s, e, true); }
    public float getUpperMin(int s, int e) { return range(0, s, e, false); }
    public float getMidMax(int s, int e) { return range(1, s, e, true); }
    public float getMidMin(int s, int e) { return range(1, s, e, false); }
    public float getLowerMax(int s, int e) { return range(2, s, e, true); }
    public float getLowerMin(int s, int e) { return range(2, s, e, false); }
}
