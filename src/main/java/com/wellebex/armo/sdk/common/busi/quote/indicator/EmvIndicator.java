package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * Ease of movement (default 14, 9): EMV = MA(((H+L)/2 - previous (H+L)/2) * (H-L) / volume, n)
 * and its m-bar average.
 */
public class EmvIndicator extends Indicator {
    private static int[] periods = {14, 9};

    public EmvIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    @Override
    protected void calculate() {
        float[] raw = new float[size()];
        // Bar 0 has no previous midpoint, so its raw value stays 0.
        for (int i = 1; i < raw.length; i++) {
            float mid = (high(i) + low(i)) / 2 - (high(i - 1) + low(i - 1)) / 2;
            // Zero volume yields 0 instead of dividing by zero. Volume is not scaled by the price
            // unit, and the 10000 factor only rescales the result.
            raw[i] = volume(i) == 0 ? 0 : mid * (high(i) - low(i)) * 10000 / volume(i);
        }
        float[] emv = ma(raw, period(periods, 0, 14));
        this.lines = new float[][]{emv, ma(emv, period(periods, 1, 9))};
    }
}
