/*
 * Computes TRIX as one line, the percent change of a triple exponential average of the close. The
 * static helper is shared with the signal indicator.
 */
package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * TRIX (default 12): rate of change, in percent, of the triple EMA of the close.
 */
public class TrixIndicator extends Indicator {
    private static int[] periods = {12};

    public TrixIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    /**
     * This is package-private and static, so other indicators can reuse it with their own closes
     * and period.
     */
    static float[] trix(float[] closes, int n) {
        float[] tr = ema(ema(ema(closes, n), n), n);
        float[] out = new float[tr.length];
        for (int i = 1; i < tr.length; i++) {
            // out[0] stays 0. A zero previous value yields 0 instead of dividing. For example, 10
            // followed by 10.1 gives 1.
            out[i] = tr[i - 1] == 0 ? 0 : (tr[i] - tr[i - 1]) / tr[i - 1] * 100;
        }
        return out;
    }

    @Override
    protected void calculate() {
        this.lines = new float[][]{trix(closes(), period(periods, 0, 12))};
    }

    @Override
    public String toString() {
        // This reports only the bar count, not the computed values.
        return "TRIX bars=" + size();
    }
}
