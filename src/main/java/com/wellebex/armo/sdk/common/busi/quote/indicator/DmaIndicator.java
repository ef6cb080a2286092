package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * Different of moving averages (default 10, 50, 10): DDD = MA(close, s) - MA(close, l),
 * AMA = MA(DDD, m).
 */
public class DmaIndicator extends Indicator {
    private static int[] periods = {10, 50, 10};

    public DmaIndicator(List<KLineItem> data) {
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
        // The short and long windows come from indexes 0 and 1, and the AMA window comes from
        // index 2.
        float[] s = ma(c, period(periods, 0, 10));
        float[] l = ma(c, period(periods, 1, 50));
        float[] ddd = new float[c.length];
        for (int i = 0; i < c.length; i++) {
            ddd[i] = s[i] - l[i];
        }
        // AMA averages DDD, so it sees the long average's shortened early windows too.
        this.lines = new float[][]{ddd, ma(ddd, period(periods, 2, 10))};
    }

    public float getDdd(int i) { return getValue(0, i); }
    public float getAma(int i) { return getValue(1, i); }
    /**
     * These range getters return -Float.MAX_VALUE (or +Float.MAX_VALUE for the min variants) when
     * no bar falls in start..end-1. They do not return 0.
     */
    public float getDddMax(int start, int end) { return range(0, start, end, true); }
    public float getDddMin(int start, int end) { return range(0, start, end, false); }
    public float getAmaMax(int start, int end) { return range(1, start, end, true); }
    public float getAmaMin(int start, int end) { return range(1, start, end, false); }
}
