/*
 * Computes an accumulation swing index and its moving average from the bar series. It first builds
 * a per-bar swing value from each bar and the one before it. Then it sums those values over a
 * sliding window and averages the sums. The resulting lines are 0 for ASI and 1 for MASI, and both
 * are read through the base getValue and range.
 */
package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * Accumulation swing index (default 26, 10): ASI = running sum of the swing index over n bars,
 * MASI = MA(ASI, m).
 */
public class AsiIndicator extends Indicator {
    /**
     * The periods array is static, so setPeriods changes the periods for every instance, but only
     * from its next recalculation.
     */
    private static int[] periods = {26, 10};

    public AsiIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    @Override
    protected void calculate() {
        int len = size();
        float[] si = new float[len];
        // The loop starts at 1 because each swing value needs the previous bar, so si[0] stays 0.
        for (int i = 1; i < len; i++) {
            float lc = close(i - 1);
            float lo = open(i - 1);
            float aa = Math.abs(high(i) - lc);
            float bb = Math.abs(low(i) - lc);
            float cc = Math.abs(high(i) - low(i - 1));
            float dd = Math.abs(lc - lo);
            // Picks the largest of aa, bb and cc as the dominant term and adds the others at
            // reduced weight. If aa and bb tie, the last branch applies.
            float r = aa > bb && aa > cc ? aa + bb / 2 + dd / 4 : bb > cc && bb > aa ? bb + aa / 2 + dd / 4 : cc + dd / 4;
            float x = close(i) - lc + (close(i) - open(i)) / 2 + lc - lo;
            // A zero range would divide by zero, so that bar's swing value is set to 0.
            si[i] = r == 0 ? 0 : 16 * x / r * Math.max(aa, bb);
        }
        int n = period(periods, 0, 26);
        float[] asi = new float[len];
        float sum = 0;
        for (int i = 0; i < len; i++) {
            sum += si[i];
            // This keeps only the last n values in the sum. For example, with n = 26, reaching i =
            // 26 drops si[0].
            if (i >= n) {
                sum -= si[i - n];
            }
            asi[i] = sum;
        }
        this.lines = new float[][]{asi, ma(asi, period(periods, 1, 10))};
    }

    public float getAsi(int i) { return getValue(0, i); }
    public float getMasi(int i) { return getValue(1, i); }
    public float getAsiMax(int s, int e) { return range(0, s, e, true); }
    public float getAsiMin(int s, int e) { return range(0, s, e, false); }
    public float getMasiMax(int s, int e) { return range(1, s, e, true); }
    public float getMasiMin(int s, int e) { return range(1, s, e, false); }
}
