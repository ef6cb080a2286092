package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * Commodity channel index (default 14): (TP - MA(TP)) / (0.015 * mean deviation), TP = (H+L+C)/3.
 */
public class CciIndicator extends Indicator {
    private static int[] periods = {14};

    public CciIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    @Override
    protected void calculate() {
        int n = period(periods, 0, 14);
        float[] tp = new float[size()];
        for (int i = 0; i < tp.length; i++) {
            // This is the typical price, already scaled by the base price unit.
            tp[i] = (high(i) + low(i) + close(i)) / 3;
        }
        float[] m = ma(tp, n);
        float[] cci = new float[tp.length];
        for (int i = 0; i < tp.length; i++) {
            float dev = 0;
            // The window shrinks to all bars so far for the first n - 1 bars.
            int from = Math.max(0, i - n + 1);
            for (int j = from; j <= i; j++) {
                dev += Math.abs(tp[j] - m[i]);
            }
            // Deviations are measured from the current bar's average m[i], not from each bar's own
            // average.
            dev /= (i - from + 1);
            // A flat window has zero deviation, so it yields 0. When tp equals its average, CCI is
            // 0.
            cci[i] = dev == 0 ? 0 : (tp[i] - m[i]) / (0.015f * dev);
        }
        this.lines = new float[][]{cci};
    }

    /**
     * This one-argument overload reads the only line, so it is the same as getValue(0, i).
     */
    public float getValue(int i) { return getValue(0, i); }
    public float getMax(int start, int end) { return getMaxValue(start, end); }
    public float getMin(int start, int end) { return getMinValue(start, end); }
}
