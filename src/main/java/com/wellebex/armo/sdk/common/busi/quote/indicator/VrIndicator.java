package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * Volume ratio (default 26): (up volume + half of flat volume) / (down volume + half of flat
 * volume) * 100 over n bars.
 */
public class VrIndicator extends Indicator {
    /**
     * Shared by every instance, so setPeriods swaps the array for all later calculations; a null
     * argument is ignored.
     */
    private static int[] periods = {26};

    public VrIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    @Override
    protected void calculate() {
        int n = period(periods, 0, 26);
        float[] vr = new float[size()];
        for (int i = 0; i < vr.length; i++) {
            float up = 0, down = 0, flat = 0;
            // j starts at 1 because each move needs the prior close, so bar 0 gets an empty window
            // and always a value of 0.
            for (int j = Math.max(1, i - n + 1); j <= i; j++) {
                float d = close(j) - close(j - 1);
                if (d > 0) up += volume(j); else if (d < 0) down += volume(j); else flat += volume(j);
            }
            // With up 300, down 100 and flat 200, this gives (300 + 100) / (100 + 100) * 100 =
            // 200; a zero denominator gives 0.
            vr[i] = down + flat / 2 == 0 ? 0 : (up + flat / 2) / (down + flat / 2) * 100;
        }
        this.lines = new float[][]{vr};
    }

    public float getVr(int i) { return getValue(0, i); }
    public float getMax(int start, int end) { return getMaxValue(start, end); }
    public float getMin(int start, int end) { return getMinValue(start, end); }
}
