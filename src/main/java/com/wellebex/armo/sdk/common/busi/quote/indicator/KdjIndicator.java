package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * Stochastic K, D and J (default 9, 3, 3): RSV over n bars, K = SMA(RSV, m1, 1),
 * D = SMA(K, m2, 1), J = 3K - 2D.
 */
public class KdjIndicator extends Indicator {
    private static int[] periods = {9, 3, 3};

    public KdjIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    @Override
    protected void calculate() {
        int n = period(periods, 0, 9);
        float[] rsv = new float[size()];
        for (int i = 0; i < rsv.length; i++) {
            // The sentinels are replaced by the first bar of the window, which always exists.
            float hh = -Float.MAX_VALUE;
            float ll = Float.MAX_VALUE;
            for (int j = Math.max(0, i - n + 1); j <= i; j++) {
                hh = Math.max(hh, high(j));
                ll = Math.min(ll, low(j));
            }
            // A window with equal high and low would divide by zero, so RSV is set to 50. For
            // example, high 12, low 8 and close 11 give 3/4 * 100 = 75.
            rsv[i] = hh == ll ? 50 : (close(i) - ll) / (hh - ll) * 100;
        }
        // With weight 1, K = (RSV + (m1 - 1) * previous K) / m1, seeded with the first RSV. For
        // example, m1 = 3, previous K 50 and RSV 80 give 60.
        float[] k = sma(rsv, period(periods, 1, 3), 1);
        float[] d = sma(k, period(periods, 2, 3), 1);
        float[] j = new float[rsv.length];
        for (int i = 0; i < j.length; i++) {
            // J can fall outside 0..100, for instance K 90 and D 70 give 130.
            j[i] = 3 * k[i] - 2 * d[i];
        }
        this.lines = new float[][]{k, d, j};
    }

    public float getK(int i) { return getValue(0, i); }
    public float getD(int i) { return getValue(1, i); }
    public float getJ(int i) { return getValue(2, i); }
    /**
     * Highest and lowest span K, D and J together, through the base methods.
     */
    public float getHighest(int start, int end) { return getMaxValue(start, end); }
    public float getLowest(int start, int end) { return getMinValue(start, end); }
}
