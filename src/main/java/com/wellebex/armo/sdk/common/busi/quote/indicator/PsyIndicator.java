package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * Psychological line (default 12, 6): PSY = share of rising closes over n bars * 100 (line 1)
 * and its m-bar average (line 2).
 */
public class PsyIndicator extends Indicator {
    private static int[] periods = {12, 6};

    public PsyIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    @Override
    protected void calculate() {
        float[] up = new float[size()];
        for (int i = 1; i < up.length; i++) {
            // Each rising bar counts as 100, so averaging gives a percent directly. Bar 0 always
            // counts as 0.
            up[i] = close(i) > close(i - 1) ? 100 : 0;
        }
        // For example, with n = 12 and 9 rises among the last 12 bars, PSY is 75. Early bars
        // average over fewer bars.
        float[] psy = ma(up, period(periods, 0, 12));
        this.lines = new float[][]{psy, ma(psy, period(periods, 1, 6))};
    }

    public float getMa1(int i) { return getValue(0, i); }
    public float getMa2(int i) { return getValue(1, i); }

    @Override
    public float getMaxValue(int start, int end) { return range(0, start, end, true); }

    @Override
    public float getMinValue(int start, int end) { return range(0, start, end, false); }

    public float getSecondMaxValue(int start, int end) { return range(1, start, end, true); }

    public float getSecondMinValue(int start, int end) { return range(1, start, end, false); }

    public float getPsy(int i) { return getValue(0, i); }
    public float getPsyMa(int i) { return getValue(1, i); }
    /**
     * This spans both lines, matching the base getMaxValue behaviour for this two-line indicator.
     */
    public float getHighest(int start, int end) { return Math.max(range(0, start, end, true), range(1, start, end, true)); }
    public float getLowest(int start, int end) { return Math.min(range(0, start, end, false), range(1, start, end, false)); }
}
