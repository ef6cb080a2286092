/*
 * Computes one relative-strength line per period. Each line is the weighted average of gains over
 * the weighted average of absolute changes, times 100. The periods used at calculation are kept,
 * so lookups by period match the lines actually built.
 */
package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * Relative strength of the close, one line per period (default 6, 12, 24):
 * RSI = SMA(max(change, 0), n, 1) / SMA(|change|, n, 1) * 100.
 */
public class RsiIndicator extends Indicator {
    /**
     * The static array is read only through periods(), which a subclass may override.
     */
    private static int[] periods = {6, 12, 24};
    /**
     * This field has no initializer, so the value set by calculate() during the superclass
     * constructor is kept. An initializer would overwrite it afterwards.
     */
    private int[] used;

    public RsiIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    protected int[] periods() {
        return periods;
    }

    @Override
    protected void calculate() {
        // Snapshotting the array keeps lineOf consistent with lines even if setPeriods later
        // replaces the static array.
        this.used = periods();
        float[] c = closes();
        float[] up = new float[c.length];
        float[] abs = new float[c.length];
        // Bar 0 has no change, so up[0] and abs[0] are 0 and seed the averages at 0.
        for (int i = 1; i < c.length; i++) {
            float d = c[i] - c[i - 1];
            up[i] = Math.max(d, 0);
            abs[i] = Math.abs(d);
        }
        this.lines = new float[this.used.length][];
        for (int k = 0; k < this.used.length; k++) {
            // With weight 1, each step is (change + (n - 1) * previous) / n. For example, with n =
            // 6, previous gain 0.5, previous abs 1 and a change of +2, gain becomes 0.75 and abs
            // becomes about 1.167, so RSI is about 64.3.
            float[] a = sma(up, this.used[k], 1);
            float[] b = sma(abs, this.used[k], 1);
            float[] r = new float[c.length];
            for (int i = 0; i < c.length; i++) {
                // Completely flat prices give a zero denominator, so the result is 0.
                r[i] = b[i] == 0 ? 0 : a[i] / b[i] * 100;
            }
            this.lines[k] = r;
        }
    }

    /**
     * Returns the first matching index in the snapshot, or -1.
     */
    private int lineOf(int period) {
        for (int k = 0; k < this.used.length; k++) {
            if (this.used[k] == period) {
                return k;
            }
        }
        return -1;
    }

    /**
     * An unconfigured period gives -1, which getValue turns into 0.
     */
    public float getRsi(int period, int i) {
        return getValue(lineOf(period), i);
    }

    public float getMaxRsi(int period, int start, int end) {
        int k = lineOf(period);
        return k < 0 ? 0f : range(k, start, end, true);
    }

    public float getMinRsi(int period, int start, int end) {
        int k = lineOf(period);
        return k < 0 ? 0f : range(k, start, end, false);
    }
}
