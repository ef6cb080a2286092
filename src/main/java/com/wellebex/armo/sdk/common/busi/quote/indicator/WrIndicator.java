/*
 * Builds one Williams %R line per configured period from the bars' highs, lows and closes,
 * rescanning each trailing window for every bar. getValue then serves a line by its period value
 * rather than its position.
 */
package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * Williams %R, one line per period (default 10, 6): (HHV - close) / (HHV - LLV) * 100.
 */
public class WrIndicator extends Indicator {
    private static int[] periods = {10, 6};

    public WrIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    @Override
    protected void calculate() {
        this.lines = new float[periods.length][];
        for (int k = 0; k < periods.length; k++) {
            float[] v = new float[size()];
            for (int i = 0; i < v.length; i++) {
                float hh = -Float.MAX_VALUE;
                float ll = Float.MAX_VALUE;
                // The window shrinks near the start, so bar 0 uses only its own high and low.
                for (int j = Math.max(0, i - periods[k] + 1); j <= i; j++) {
                    hh = Math.max(hh, high(j));
                    ll = Math.min(ll, low(j));
                }
                // High 20, low 10 and close 12 give (20 - 12) / 10 * 100 = 80; a window whose high
                // equals its low gives 0.
                v[i] = hh == ll ? 0 : (hh - close(i)) / (hh - ll) * 100;
            }
            this.lines[k] = v;
        }
    }

    /** The line of the given period at bar i. */
    public float getValue(int period, int i) {
        // The first line whose period matches wins; a period not in the array returns 0.
        for (int k = 0; k < periods.length; k++) {
            if (periods[k] == period) {
                return super.getValue(k, i);
            }
        }
        return 0f;
    }
}
