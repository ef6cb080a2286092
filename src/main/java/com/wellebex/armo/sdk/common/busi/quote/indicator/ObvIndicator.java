package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * On-balance volume and its moving average (default 30).
 */
public class ObvIndicator extends Indicator {
    private static int[] periods = {30};

    public ObvIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    @Override
    protected void calculate() {
        float[] obv = new float[size()];
        // Bar 0 starts the total at 0, and each later bar adds or subtracts its volume by the sign
        // of the close change.
        for (int i = 1; i < obv.length; i++) {
            float d = close(i) - close(i - 1);
            // An unchanged close carries the previous total forward.
            obv[i] = obv[i - 1] + (d > 0 ? volume(i) : d < 0 ? -volume(i) : 0);
        }
        this.lines = new float[][]{obv, ma(obv, period(periods, 0, 30))};
    }

    public float getObv(int i) { return getValue(0, i); }
    /**
     * These read only the OBV line. The inherited getMaxValue and getMinValue span both lines.
     */
    public float getMax(int start, int end) { return range(0, start, end, true); }
    public float getMin(int start, int end) { return range(0, start, end, false); }
}
