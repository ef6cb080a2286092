package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * True range and its moving average, the average true range (default 14).
 */
public class AtrIndicator extends Indicator {
    private static int[] periods = {14};

    public AtrIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    @Override
    protected void calculate() {
        float[] tr = new float[size()];
        for (int i = 0; i < tr.length; i++) {
            // Bar 0 has no prior close, so it uses its own close, and its true range reduces to
            // high minus low.
            float pc = i == 0 ? close(0) : close(i - 1);
            tr[i] = Math.max(high(i) - low(i), Math.max(Math.abs(high(i) - pc), Math.abs(low(i) - pc)));
        }
        this.lines = new float[][]{tr, ma(tr, period(periods, 0, 14))};
    }
}
