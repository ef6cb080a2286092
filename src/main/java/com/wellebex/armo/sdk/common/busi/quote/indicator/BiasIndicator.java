/*
 * Computes one bias line per configured period, the percent gap between the close and its moving
 * average. It reads lines by period value rather than by index. It does this by mapping a period
 * to its position in the static periods array.
 */
package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * Bias, one line per period (default 6, 12, 24): (close - MA(close, n)) / MA * 100.
 */
public class BiasIndicator extends Indicator {
    /**
     * The array is static and shared by every instance, and its order sets the line order.
     */
    private static int[] periods = {6, 12, 24};

    public BiasIndicator(List<KLineItem> data) {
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
        // Line k uses periods[k], so a period listed twice gives two identical lines.
        this.lines = new float[periods.length][];
        for (int k = 0; k < periods.length; k++) {
            float[] m = ma(c, periods[k]);
            float[] b = new float[c.length];
            for (int i = 0; i < c.length; i++) {
                // A zero average would divide by zero, so it yields 0. For example, a close of
                // 10.5 over an MA of 10 gives (0.5 / 10) * 100 = 5.
                b[i] = m[i] == 0 ? 0 : (c[i] - m[i]) / m[i] * 100;
            }
            this.lines[k] = b;
        }
    }

    /**
     * This returns the first index whose period matches, or -1 when the period is not configured.
     */
    private int lineOf(int period) {
        for (int k = 0; k < periods.length; k++) {
            if (periods[k] == period) {
                return k;
            }
        }
        return -1;
    }

    /** The line of the given period at bar i. */
    public float getValue(int period, int i) {
        // An unknown period gives line -1, which the base getValue answers with 0.
        return super.getValue(lineOf(period), i);
    }

    public float getMaxValue(int period, int start, int end) {
        int k = lineOf(period);
        // Unknown periods give 0 here instead of the range sentinel.
        return k < 0 ? 0f : range(k, start, end, true);
    }

    public float getMinValue(int period, int start, int end) {
        int k = lineOf(period);
        return k < 0 ? 0f : range(k, start, end, false);
    }
}
